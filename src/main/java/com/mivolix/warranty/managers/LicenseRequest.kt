/*
 * Gson payload that sends a license key with the device's Android ID.
 */
package com.mivolix.warranty.managers

import com.google.gson.annotations.SerializedName

data class LicenseRequest(
    @SerializedName("license_key") val licenseKey: String,
    @SerializedName("android_id") val androidId: String
)
