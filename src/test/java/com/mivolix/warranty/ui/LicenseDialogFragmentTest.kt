package com.mivolix.warranty.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.mivolix.warranty.R
import com.mivolix.warranty.ServerRule
import com.mivolix.warranty.idleUntil
import com.mivolix.warranty.managers.WarrantyManager
import com.mivolix.warranty.ui.dialogs.LicenseDialogFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LicenseDialogFragmentTest {
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server


    private fun showDialog(): AlertDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = LicenseDialogFragment.newInstance()
        fragment.show(activity.supportFragmentManager, LicenseDialogFragment.TAG)
        ShadowLooper.idleMainLooper()
        return fragment.dialog as AlertDialog
    }

    private fun activate(dialog: AlertDialog, key: String) {
        dialog.findViewById<TextView>(R.id.licenseKeyEditText)!!.text = key
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun refusedKeyShowsServerMessage() {
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"message":"Mã không hợp lệ"}"""))
        val dialog = showDialog()
        activate(dialog, " KEY-123 ")
        val error = dialog.findViewById<TextView>(R.id.errorTextView)!!
        idleUntil { error.visibility == View.VISIBLE }

        assertEquals("Mã không hợp lệ", error.text.toString())
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        val request = server.takeRequest()
        assertEquals("/license/verify", request.path)
        assertTrue(request.body.readUtf8().startsWith("""{"license_key":"KEY-123","android_id":"""))
        assertFalse(WarrantyManager(dialog.context).isActivated())
    }

    @Test
    fun blankKeyIsCaughtWithoutRequest() {
        val dialog = showDialog()
        activate(dialog, "   ")
        val error = dialog.findViewById<TextView>(R.id.errorTextView)!!
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(dialog.context.getString(R.string.invalid_license), error.text.toString())
        assertEquals(0, server.requestCount)
    }

    @Test
    fun acceptedKeyIsStoredAndPrefilled() {
        server.enqueue(MockResponse().setBody("{}"))
        val dialog = showDialog()
        activate(dialog, "KEY-OK")
        idleUntil { WarrantyManager(dialog.context).isActivated() }
        assertEquals("KEY-OK", showDialog().findViewById<TextView>(R.id.licenseKeyEditText)!!.text.toString())
    }
}
