package com.mivolix.warranty.services

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import com.mivolix.warranty.ServerRule
import com.mivolix.warranty.idleUntil
import com.mivolix.warranty.ui.activities.main.MainActivity
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server
    private val app: Application get() = RuntimeEnvironment.getApplication()


    private fun startedActivity(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun internetMonitorBringsMainForwardWhenNetworkComesBack() {
        server.enqueue(MockResponse())
        InternetMonitorService.start(app)
        assertEquals(InternetMonitorService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.setupService(InternetMonitorService::class.java)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.single().onAvailable(connectivity.activeNetwork!!)

        assertEquals(MainActivity::class.java.name, startedActivity()!!.component!!.className)
        service.onDestroy()
        assertTrue(shadowOf(connectivity).networkCallbacks.isEmpty())
    }

    @Test
    fun warrantyServiceBringsMainForwardOnRefusalAndPauses() {
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"message":"refused"}"""))
        WarrantyService.start(app)
        assertEquals(WarrantyService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Robolectric.setupService(WarrantyService::class.java)
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES)

        assertEquals("/license/verify", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        var intent: Intent? = null
        idleUntil { startedActivity()?.also { intent = it } != null }
        assertEquals(MainActivity::class.java.name, intent!!.component!!.className)

        WarrantyService.pauseMonitoring(app)
        assertEquals(WarrantyService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
