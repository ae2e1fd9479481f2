package com.mivolix.warranty.ui

import android.widget.Button
import com.mivolix.warranty.R
import com.mivolix.warranty.ServerRule
import com.mivolix.warranty.idleUntil
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.ui.activities.settings.SettingsActivity
import com.mivolix.warranty.ui.activities.warranty.WarrantyLookupActivity
import com.mivolix.warranty.ui.dialogs.LicenseDialogFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server


    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun reachableServerWithoutLicenceShowsLicenceDialog() {
        server.enqueue(MockResponse())
        val activity = start()
        idleUntil { activity.supportFragmentManager.findFragmentByTag(LicenseDialogFragment.TAG) != null }
        assertEquals("HEAD", server.takeRequest().method)
    }

    @Test
    fun unreachableServerShowsNoDialog() {
        server.shutdown()
        val activity = start()
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertNull(activity.supportFragmentManager.findFragmentByTag(LicenseDialogFragment.TAG))
    }

    @Test
    fun opensUpdateCheckThenLookupFromButton() {
        val activity = start()
        activity.findViewById<Button>(R.id.lookupButton).performClick()
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }
        assertEquals(listOf(SettingsActivity::class.java.name, WarrantyLookupActivity::class.java.name), started.toList().reversed())
    }
}
