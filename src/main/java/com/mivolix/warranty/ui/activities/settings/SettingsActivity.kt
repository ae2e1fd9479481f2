/*
 * Decides, as soon as the activity is created, whether the app should update itself or go on to
 * connectivity monitoring, then closes itself. onCreate runs the UpdaterManager check on an IO
 * coroutine and switches to the main thread for the steps that touch activities and services. When
 * an update is found, it turns off vehicle kiosk mode, pauses WarrantyService monitoring, opens
 * UpdateActivity and starts the download and install. When there is no update, or the check
 * throws, it starts InternetMonitorService. logEvent appends timestamped lines to a text file and
 * also writes them to Logcat.
 */
package com.mivolix.warranty.ui.activities.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mivolix.warranty.managers.UpdaterManager
import com.mivolix.warranty.managers.VehicleKioskManager
import com.mivolix.warranty.services.InternetMonitorService
import com.mivolix.warranty.services.WarrantyService
import com.mivolix.warranty.ui.updater.UpdateActivity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SettingsActivity"
        private const val PREF_NAME = "warranty_prefs"
        private const val KEY_IS_ACTIVATED = "is_activated"
        private const val KEY_LAST_CHECK_TIME = "last_check_time"

        var isCheckUpdate = false

        /**
         * 30 * 60 * 1000 = 1,800,000 milliseconds, and the L suffix makes the product a Long.
         */
        private const val CHECK_INTERVAL_MS = 30 * 60 * 1000L // 30 phút
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "🚀 SettingsActivity - Direct update check before service start")

        // ✅ Chạy check update trong coroutine
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(TAG, "🔍 Direct update check starting...")

                // ✅ Gọi trực tiếp UpdaterManager
                val updaterManager = UpdaterManager(this@SettingsActivity)
                // Any exception from building the manager or from this check goes to the outer
                // catch, which falls back to starting InternetMonitorService, so the activity
                // still finishes.
                val hasUpdate = updaterManager.hasUpdate()

                if (hasUpdate) {
                    Log.d(TAG, "🔄 Direct update found! Processing immediately...")

                    // ✅ Chuyển về Main thread để update UI/start service
                    withContext(Dispatchers.Main) {
                        // ✅ STEP 1: Disable Vehicle Kiosk Mode
                        try {
                            // Steps 1 and 2 each have their own try, so a failure to disable kiosk
                            // mode or pause monitoring is only logged and the update still goes
                            // ahead.
                            val vehicleManager = VehicleKioskManager.getInstance(this@SettingsActivity)
                            vehicleManager.disableVehicleKioskMode()
                            Log.d(TAG, "✅ Vehicle Kiosk Mode disabled for direct update")
                        } catch (e: Exception) {
                            Log.e(TAG, "⚠️ Error disabling Vehicle Kiosk Mode: ${e.message}")
                        }

                        // ✅ STEP 2: Pause WarrantyService monitoring
                        try {
                            WarrantyService.pauseMonitoring(this@SettingsActivity)
                            Log.d(TAG, "✅ WarrantyService monitoring paused for direct update")
                        } catch (e: Exception) {
                            Log.e(TAG, "⚠️ Error pausing WarrantyService: ${e.message}")
                        }

                        // ✅ STEP 3: Mở UpdateActivity
                        val updateIntent = Intent(this@SettingsActivity, UpdateActivity::class.java)
                        updateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(updateIntent)

                        // ✅ STEP 4: Start download/install in background
                        CoroutineScope(Dispatchers.IO).launch {
                            // This runs in a new scope that is not bound to the activity, so the
                            // download and install keep going after the finish() below, and the
                            // outcome is only logged.
                            val success = updaterManager.downloadAndInstallUpdate()
                            if (success) {
                                Log.d(TAG, "✅ Direct update installed successfully")
                            } else {
                                Log.d(TAG, "❌ Direct update installation failed")
                            }
                        }

                        // finish is called right after the download is launched and does not wait
                        // for it to complete.
                        finish()
                    }
                } else {
                    Log.d(TAG, "ℹ️ No direct update found, starting InternetMonitorService")
                    // ✅ Không có update, start InternetMonitorService như bình thường
                    withContext(Dispatchers.Main) {
                        // The no-update path and the error fallback end the same way: start
                        // InternetMonitorService on the main thread, then finish.
                        InternetMonitorService.start(this@SettingsActivity)
                        finish()
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "⚠️ Error in direct update check: ${e.message}")

                // ✅ Nếu có lỗi, cũng start InternetMonitorService
                withContext(Dispatchers.Main) {
                    Log.d(TAG, "🔄 Fallback: Starting InternetMonitorService after direct check error")
                    InternetMonitorService.start(this@SettingsActivity)
                    finish()
                }
            }
        }
    }

    /**
     * Hàm tiện ích để ghi log vào file txt và cũng ghi vào Logcat
     * @param eventDescription Mô tả sự kiện
     */
    private fun logEvent(eventDescription: String) {
        try {
            // The file is in the app-specific external files directory and is opened in append
            // mode, so each call adds one "timestamp: description" line and keeps earlier entries.
            val logFile = File(getExternalFilesDir(null), "settings_activity_log.txt")
            // Formats the current time as year-month-day with 24-hour time to the second, in the
            // device's default locale.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            val logMessage = "$timestamp: $eventDescription\n"

            // Ghi vào file
            FileOutputStream(logFile, true).use { fos ->
                fos.write(logMessage.toByteArray())
            }

            // Ghi vào Logcat
            Log.d(TAG, "📝 Event logged: $eventDescription")

        } catch (e: Exception) {
            // Any failure to write the file is logged here and not rethrown, so logEvent never
            // throws to its caller.
            Log.e(TAG, "Could not write to log file", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "💀 SettingsActivity destroyed")
    }
}
