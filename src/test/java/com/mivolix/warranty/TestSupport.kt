package com.mivolix.warranty

import android.os.Looper
import com.mivolix.warranty.utils.NetworkUtils
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The app's server for one test: a MockWebServer that NetworkUtils.serverUrl points at. */
class ServerRule : ExternalResource() {
    val server = MockWebServer()

    override fun before() {
        server.start()
        NetworkUtils.serverUrl = server.url("/").toString()
    }

    override fun after() = server.shutdown()
}

/** Runs the main looper until [done] holds (callbacks arrive from OkHttp's threads), at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("condition not met in time", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
