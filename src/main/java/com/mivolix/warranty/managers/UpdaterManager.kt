package com.mivolix.warranty.managers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import com.google.gson.Gson
import com.mivolix.warranty.utils.NetworkUtils
import java.io.File
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Self-update from the app's server: `GET update` names the latest release, whose APK is
 * downloaded and handed to the platform's PackageInstaller. Both calls block.
 */
class UpdaterManager(private val context: Context) {

    private var latest: UpdateInfo? = null

    /** True when the server's release is newer than the installed versionCode. */
    fun hasUpdate(): Boolean {
        val info = fetchUpdateInfo()
        latest = info
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        return info.versionCode > installed
    }

    /** Downloads the release's APK and commits it to a PackageInstaller session; false on any failure. */
    fun downloadAndInstallUpdate(): Boolean = try {
        val info = latest ?: fetchUpdateInfo()
        val apk = File(context.cacheDir, "update.apk")
        val url = NetworkUtils.serverUrl.toHttpUrl().resolve(info.apkUrl)!!
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            apk.outputStream().use { response.body!!.byteStream().copyTo(it) }
        }
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setSize(apk.length())
        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            session.openWrite("update.apk", 0, apk.length()).use { out ->
                apk.inputStream().use { it.copyTo(out) }
                session.fsync(out)
            }
            val status = Intent(ACTION_INSTALL_STATUS).setPackage(context.packageName)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            session.commit(PendingIntent.getBroadcast(context, sessionId, status, flags).intentSender)
        }
        true
    } catch (e: Exception) {
        Log.e(TAG, "Update failed", e)
        false
    }

    private fun fetchUpdateInfo(): UpdateInfo {
        val url = NetworkUtils.serverUrl.toHttpUrl().resolve("update")!!
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            return Gson().fromJson(response.body!!.charStream(), UpdateInfo::class.java)
        }
    }

    companion object {
        private const val TAG = "UpdaterManager"
        const val ACTION_INSTALL_STATUS = "com.mivolix.warranty.INSTALL_STATUS"
    }
}

/** One client for every UpdaterManager, so that they share its connections. */
private val client = OkHttpClient()
