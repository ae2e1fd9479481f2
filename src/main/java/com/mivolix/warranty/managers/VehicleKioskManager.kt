package com.mivolix.warranty.managers

import android.content.Context
import com.mivolix.warranty.services.LauncherMonitorService

/**
 * Kiosk mode: the app keeps itself in front as the launcher through LauncherMonitorService.
 */
class VehicleKioskManager private constructor(private val context: Context) {

    /** Stops pulling the app back to the front, so that the installer can show. */
    fun disableVehicleKioskMode() {
        LauncherMonitorService.stop(context)
    }

    companion object {
        @Volatile
        private var instance: VehicleKioskManager? = null

        fun getInstance(context: Context): VehicleKioskManager =
            instance ?: synchronized(this) {
                instance ?: VehicleKioskManager(context.applicationContext).also { instance = it }
            }
    }
}
