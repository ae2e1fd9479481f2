package com.mivolix.warranty.utils

/**
 * Where the app's server is. serverUrl is the one setting: WarrantyManager and UpdaterManager
 * build every request on it.
 */
object NetworkUtils {
    @Volatile
    var serverUrl = "http://localhost:8080/"
}
