package com.mivolix.warranty.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.utils.LauncherUtils

/**
 * Runs while the app waits to become the default launcher: checks every few seconds and, once it
 * is, starts MainActivity and stops itself.
 */
class LauncherMonitorService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private val check = object : Runnable {
        override fun run() {
            if (LauncherUtils.isDefaultLauncher(this@LauncherMonitorService)) {
                startActivity(Intent(this@LauncherMonitorService, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                stopSelf()
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        handler.postDelayed(check, CHECK_INTERVAL_MS)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_STICKY

    override fun onDestroy() {
        handler.removeCallbacks(check)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHECK_INTERVAL_MS = 3000L

        fun start(context: Context) {
            context.startService(Intent(context, LauncherMonitorService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LauncherMonitorService::class.java))
        }
    }
}
