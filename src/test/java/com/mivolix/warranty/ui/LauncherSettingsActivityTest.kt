package com.mivolix.warranty.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import com.mivolix.warranty.services.LauncherMonitorService
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.ui.activities.settings.LauncherSettingsActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LauncherSettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    @Before
    fun otherLauncherIsDefault() {
        shadowOf(app.packageManager).addResolveInfoForIntent(home, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.other.launcher"; name = "Home" }
        })
    }

    private fun appBecomesDefault() = shadowOf(app.packageManager).removeResolveInfosForIntent(home, "com.other.launcher")

    private fun startedActivities() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun mainOpensPromptWhenAnotherLauncherIsDefault() {
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertTrue(startedActivities().any { it.component?.className == LauncherSettingsActivity::class.java.name })
    }

    @Test
    fun okOpensHomeSettingsAndFinishes() {
        val activity = Robolectric.buildActivity(LauncherSettingsActivity::class.java).setup().get()
        assertEquals(LauncherMonitorService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(Settings.ACTION_HOME_SETTINGS, startedActivities().single().action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainIsRestartedAfterThirtySeconds() {
        val activity = Robolectric.buildActivity(LauncherSettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
        assertTrue(startedActivities().isEmpty())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        val restart = startedActivities().single()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resumedAsDefaultFinishesAndStopsMonitor() {
        val controller = Robolectric.buildActivity(LauncherSettingsActivity::class.java).setup()
        assertFalse(controller.get().isFinishing)
        appBecomesDefault()
        controller.pause().resume()

        assertTrue(controller.get().isFinishing)
        assertEquals(LauncherMonitorService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(startedActivities().isEmpty())
    }

    @Test
    fun monitorStartsMainOnceDefaultAndStops() {
        val service = Robolectric.setupService(LauncherMonitorService::class.java)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
        appBecomesDefault()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)

        assertEquals(MainActivity::class.java.name, startedActivities().single().component!!.className)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
