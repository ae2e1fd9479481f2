/*
 * Holds a guarantee record parsed by Gson: serial number, validity period, and product, company
 * and customer names.
 */
package com.mivolix.warranty.managers

import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from the annotations, so renaming a property keeps parsing intact.
 */
data class GuaranteeInfo(
    @SerializedName("serialnumber")
    val serialNumber: String,
    @SerializedName("nocar")
    val noCar: String,
    @SerializedName("from_guarantee")
    val fromGuarantee: String,
    @SerializedName("to_guarantee")
    val toGuarantee: String,
    @SerializedName("product_name")
    val productName: String,
    @SerializedName("company_name")
    val companyName: String,
    @SerializedName("customer_name")
    val customerName: String
)
