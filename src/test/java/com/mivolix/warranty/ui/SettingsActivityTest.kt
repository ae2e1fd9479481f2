package com.mivolix.warranty.ui

import com.mivolix.warranty.ServerRule
import com.mivolix.warranty.idleUntil
import com.mivolix.warranty.managers.UpdaterManager
import com.mivolix.warranty.services.InternetMonitorService
import com.mivolix.warranty.services.LauncherMonitorService
import com.mivolix.warranty.services.WarrantyService
import com.mivolix.warranty.ui.activities.settings.SettingsActivity
import com.mivolix.warranty.ui.updater.UpdateActivity
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private val app = RuntimeEnvironment.getApplication()


    private fun release(versionCode: Int) = MockResponse()
        .setBody("""{"versionCode":$versionCode,"apkUrl":"apk/app-2.apk","version":"2.0"}""")

    /** Runs SettingsActivity until it finishes; returns the service it started, if any. */
    private fun runSettings(): String? {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idleUntil { activity.isFinishing }
        return shadowOf(app).nextStartedService?.component?.className
    }

    @Test
    fun newerReleaseIsDownloadedAndInstalled() {
        val apk = byteArrayOf(0x50, 0x4b, 3, 4, 42, 7)
        server.enqueue(release(2))
        server.enqueue(MockResponse().setBody(Buffer().write(apk)))
        assertNull(runSettings())

        assertEquals(UpdateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className }.toList()
        assertEquals(listOf(LauncherMonitorService::class.java.name, WarrantyService::class.java.name), stopped)
        idleUntil { shadowOf(app).broadcastIntents.isNotEmpty() }
        // The committed session's status receiver is called (Robolectric's installer succeeds at once).
        assertEquals(UpdaterManager.ACTION_INSTALL_STATUS, shadowOf(app).broadcastIntents.single().action)
        assertEquals(1, app.packageManager.packageInstaller.allSessions.size)
        assertEquals("/update", server.takeRequest().path)
        assertEquals("/apk/app-2.apk", server.takeRequest().path)
        assertArrayEquals(apk, File(app.cacheDir, "update.apk").readBytes())
    }

    @Test
    fun sameReleaseOrUnreachableServerStartsInternetMonitor() {
        server.enqueue(release(1))
        assertEquals(InternetMonitorService::class.java.name, runSettings())
        server.shutdown()
        assertEquals(InternetMonitorService::class.java.name, runSettings())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
