package com.mivolix.warranty.utils

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Where the app's server is. serverUrl is the one setting: WarrantyManager, UpdaterManager and
 * isInternetReachable all build their requests on it.
 */
object NetworkUtils {
    @Volatile
    var serverUrl = "http://localhost:8080/"

    private val client = OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build()

    /** True when the server answers at all, whatever the status. Blocking: call it off the main thread. */
    fun isInternetReachable(): Boolean = try {
        client.newCall(Request.Builder().url(serverUrl).head().build()).execute().close()
        true
    } catch (e: IOException) {
        false
    }
}
