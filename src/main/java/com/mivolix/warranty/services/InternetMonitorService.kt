package com.mivolix.warranty.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.IBinder
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.utils.NetworkUtils

/**
 * Waits for a network: when the default network becomes available and the server answers,
 * MainActivity comes to the front, and its resume refreshes.
 */
class InternetMonitorService : Service() {

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Runs on the ConnectivityManager's own thread, where the blocking check is allowed.
        override fun onAvailable(network: Network) {
            if (NetworkUtils.isInternetReachable()) {
                startActivity(Intent(this@InternetMonitorService, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(callback)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_STICKY

    override fun onDestroy() {
        getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(callback)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        fun start(context: Context) {
            context.startService(Intent(context, InternetMonitorService::class.java))
        }
    }
}
