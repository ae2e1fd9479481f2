package com.mivolix.warranty.ui.activities.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mivolix.warranty.R
import com.mivolix.warranty.services.LauncherMonitorService
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.utils.LauncherUtils

/**
 * Activity để hiển thị thông báo và hướng dẫn người dùng đặt ứng dụng làm launcher
 */
class LauncherSettingsActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "LauncherSettings"
        private const val RESTART_DELAY = 30000L // 30 giây
    }

    private val handler = Handler(Looper.getMainLooper())
    private val restartRunnable = Runnable {
        Log.d(TAG, "Tự động khởi động lại ứng dụng sau $RESTART_DELAY ms")
        restartApp()
    }

    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher_settings)

        // Khởi động service giám sát launcher
        LauncherMonitorService.start(this)

        // Tạo và hiển thị dialog nhắc nhở
        dialog = AlertDialog.Builder(this)
            .setTitle("Cài đặt ứng dụng mặc định")
            .setMessage("Vui lòng đặt Winca Warranty làm ứng dụng mặc định để tiếp tục sử dụng.")
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ ->
                try {
                    // A failure to stop lock task is only logged, so the launcher settings still
                    // open.
                    try {
                        stopLockTask()
                    } catch (e: Exception) {
                        Log.e(TAG, "Lỗi khi dừng LockTask", e)
                    }
                    LauncherUtils.openDefaultLauncherSettings(this)
                    // Finishing leads to onDestroy, which cancels the pending restart.
                    finish()
                } catch (e: Exception) {
                    Log.e(TAG, "Lỗi khi mở cài đặt", e)
                    // Không hiển thị Toast ở đây
                }
            }
            .create()

        dialog?.show()

        // Lên lịch khởi động lại ứng dụng
        scheduleAppRestart()
    }

    private fun scheduleAppRestart() {
        // Removing first keeps a single pending restart, so the 30 s countdown starts over from
        // each onCreate or onResume.
        handler.removeCallbacks(restartRunnable)
        handler.postDelayed(restartRunnable, RESTART_DELAY)
        Log.d(TAG, "Đã lên lịch khởi động lại ứng dụng sau $RESTART_DELAY ms")
    }

    private fun restartApp() {
        try {
            Log.d(TAG, "Bắt đầu khởi động lại ứng dụng")
            val intent = Intent(applicationContext, MainActivity::class.java)
            // NEW_TASK is needed to start from the application context; CLEAR_TASK drops the
            // existing task so MainActivity starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(intent)
            finish()
        } catch (e: Exception) {
            Log.e(TAG, "Lỗi khi khởi động lại ứng dụng", e)
        }
    }

    override fun onResume() {
        super.onResume()
        
        // Nếu đã là launcher mặc định, đóng activity này
        if (LauncherUtils.isDefaultLauncher(this)) {
            safelyDismissDialog()
            handler.removeCallbacks(restartRunnable)
            
            // Dừng service giám sát launcher
            LauncherMonitorService.stop(this)
            
            finish()
            return
        }
        
        // Nếu chưa là launcher mặc định, tự động khởi động lại ứng dụng sau một khoảng thời gian
        scheduleAppRestart()
    }

    override fun onPause() {
        super.onPause()
        // The dialog is not rebuilt in onResume, so the prompt shows only until the first pause.
        safelyDismissDialog()
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so restartApp never runs after destruction.
        handler.removeCallbacksAndMessages(null)
        safelyDismissDialog()
        super.onDestroy()
    }

    private fun safelyDismissDialog() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Lỗi khi đóng dialog", e)
        }
        // Clearing the reference makes later calls no-ops.
        dialog = null
    }
}
