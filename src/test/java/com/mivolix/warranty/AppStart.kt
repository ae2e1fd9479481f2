package com.mivolix.warranty

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.utils.NetworkUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Not a test (surefire does not pick it up): the host's part of the README's start, run by
 * start.sh. Plays Android's role only: launches MainActivity as the launcher does, with the server
 * at -DserverUrl, starts each activity the app asks for, and prints what the screens show. As the
 * user, it types -DlicenseKey into the licence dialog when given, presses the look-up button, and
 * looks up -Dlookup (phone:P, plate:N or serial:S) when given.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val shownDialogs = mutableSetOf<Any>()

    @Test
    fun start() {
        NetworkUtils.serverUrl = System.getProperty("serverUrl") ?: NetworkUtils.serverUrl
        println("Server: ${NetworkUtils.serverUrl}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, MainActivity::class.java.name)
        val main = launch(launch)
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
        System.getProperty("licenseKey")?.takeIf { dialog != null && dialog.isShowing }?.let {
            println("\n> The user types the licence key \"$it\" and presses \"${dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).text}\"")
            dialog.findViewById<EditText>(R.id.licenseKeyEditText)!!.setText(it)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle()
            texts(dialog.window!!.decorView).forEach { println("    $it") }
        }
        println("\n> The user presses \"${main.findViewById<TextView>(R.id.lookupButton).text}\"")
        main.findViewById<View>(R.id.lookupButton).performClick()
        val lookup = runStarted().lastOrNull() ?: return
        val (kind, term) = System.getProperty("lookup")?.split(":", limit = 2) ?: return
        println("\n> The user picks \"$kind\", types \"$term\" and presses the look-up button")
        lookup.findViewById<View>(mapOf("phone" to R.id.phoneCard, "plate" to R.id.plateCard,
            "serial" to R.id.serialCard).getValue(kind)).performClick()
        lookup.findViewById<EditText>(R.id.inputEditText).setText(term)
        lookup.findViewById<View>(R.id.lookupButton).performClick()
        settle()
        show(lookup)
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        settle()
        show(activity)
        runStarted()
        return activity
    }

    private fun show(activity: Activity) {
        println("\n== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        texts(activity.window.decorView).forEach { println("  $it") }
        ShadowToast.getLatestToast()?.let { println("  [toast] ${ShadowToast.getTextOfLatestToast()}") }
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing && shownDialogs.add(it) }) {
            println("  [dialog]")
            texts(dialog.window!!.decorView).forEach { println("    $it") }
        }
    }

    /** Starts, as Android would, each activity the app asked for; names the services. */
    private fun runStarted(): List<Activity> {
        generateSequence { shadowOf(app).nextStartedService }.forEach {
            println("  [service started] ${it.component!!.shortClassName}")
        }
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().map { launch(it) }
    }

    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull((view.text.ifEmpty { view.hint })?.toString()?.ifBlank { null })
        else -> emptyList()
    }
}
