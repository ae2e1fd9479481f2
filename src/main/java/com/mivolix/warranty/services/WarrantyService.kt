package com.mivolix.warranty.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.mivolix.warranty.managers.WarrantyManager
import com.mivolix.warranty.ui.activities.main.MainActivity

/**
 * Licence monitoring: while it runs, the stored licence is verified again every 30 minutes. When
 * the server refuses it, MainActivity comes to the front and asks for a licence again.
 */
class WarrantyService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    private val check = object : Runnable {
        override fun run() {
            val manager = WarrantyManager(this@WarrantyService)
            manager.verifyLicense(manager.getStoredLicense()) { success, statusCode, _ ->
                if (!success && statusCode in 400..499) {
                    startActivity(Intent(this@WarrantyService, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS)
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
        private const val CHECK_INTERVAL_MS = 30 * 60 * 1000L

        fun start(context: Context) {
            context.startService(Intent(context, WarrantyService::class.java))
        }

        /** Stops the monitoring, as for an update. */
        fun pauseMonitoring(context: Context) {
            context.stopService(Intent(context, WarrantyService::class.java))
        }
    }
}
