/*
 * Describes an available app version and where its APK is downloaded.
 */
package com.mivolix.warranty.managers

data class UpdateInfo(
    val versionCode: Int,
    val apkUrl: String,
    val version: String
)
