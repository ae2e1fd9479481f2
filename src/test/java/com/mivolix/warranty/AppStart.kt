package com.mivolix.warranty

import android.app.Activity
import android.app.AlertDialog
import android.app.Service
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.mivolix.warranty.ui.activities.main.MainActivity
import com.mivolix.warranty.ui.activities.settings.LauncherSettingsActivity
import com.mivolix.warranty.ui.dialogs.LicenseDialogFragment
import com.mivolix.warranty.utils.NetworkUtils
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Not a test (surefire does not pick it up): the host's part of the README's start, run by
 * start.sh. Plays Android's role only: launches MainActivity as the launcher does, with the server
 * at -DserverUrl, starts each activity and service the app asks for, and prints what the screens
 * show. As the user, it types -DlicenseKey into the licence dialog when given, presses the look-up
 * button, and looks up -Dlookup (phone:P, plate:N or serial:S) when given. With -DotherLauncher
 * another home app is the default at first; the user then presses OK on the prompt (ok) or waits
 * and picks this app in the system settings (wait).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    private val shownDialogs = mutableSetOf<Any>()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private val sessions = mutableSetOf<Int>()
    private var broadcasts = 0

    @Test
    fun start() {
        NetworkUtils.serverUrl = System.getProperty("serverUrl") ?: NetworkUtils.serverUrl
        println("Server: ${NetworkUtils.serverUrl}")
        val otherLauncher = System.getProperty("otherLauncher")
        if (otherLauncher != null) {
            println("Another home app is the default launcher")
            shadowOf(app.packageManager).addResolveInfoForIntent(home, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "com.other.launcher"; name = "Home" }
            })
        }
        val main = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, MainActivity::class.java.name)) as MainActivity
        when (otherLauncher) {
            "ok" -> {
                user("presses OK on the prompt")
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                step()
                user("picks this app as the default home app; 3 s pass")
                shadowOf(app.packageManager).removeResolveInfosForIntent(home, "com.other.launcher")
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
                step()
                return
            }
            "wait" -> {
                user("waits 30 s without choosing")
                ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
                step()
                val prompt = activities.last { it.get() is LauncherSettingsActivity }
                user("leaves the prompt, picks this app as the default home app and comes back")
                prompt.pause()
                shadowOf(app.packageManager).removeResolveInfosForIntent(home, "com.other.launcher")
                prompt.resume()
                step()
                return
            }
        }
        val dialog = main.supportFragmentManager.findFragmentByTag(LicenseDialogFragment.TAG)?.let {
            (it as LicenseDialogFragment).dialog as androidx.appcompat.app.AlertDialog
        }
        val key = System.getProperty("licenseKey")
        if (key != null && dialog != null) {
            val activate = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            user("types the licence key \"$key\" and presses \"${activate.text}\"")
            dialog.findViewById<EditText>(R.id.licenseKeyEditText)!!.setText(key)
            activate.performClick()
            settle()
            texts(dialog.window!!.decorView).forEach { println("    $it") }
        }
        user("presses \"${main.findViewById<TextView>(R.id.lookupButton).text}\"")
        main.findViewById<View>(R.id.lookupButton).performClick()
        val lookup = step().lastOrNull() ?: return
        val (kind, term) = System.getProperty("lookup")?.split(":", limit = 2) ?: return
        user("picks \"$kind\", types \"$term\" and presses the look-up button")
        lookup.findViewById<View>(mapOf("phone" to R.id.phoneCard, "plate" to R.id.plateCard,
            "serial" to R.id.serialCard).getValue(kind)).performClick()
        lookup.findViewById<EditText>(R.id.inputEditText).setText(term)
        lookup.findViewById<View>(R.id.lookupButton).performClick()
        settle()
        show(lookup)
    }

    private fun user(action: String) = println("\n> The user $action")

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        activities += controller
        settle()
        show(controller.get())
        step()
        return controller.get()
    }

    private fun show(activity: Activity) {
        println("\n== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
        ShadowToast.getLatestToast()?.let { println("  [toast] ${ShadowToast.getTextOfLatestToast()}") }
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing && shownDialogs.add(it) }) {
            println("  [dialog]")
            texts(dialog.window!!.decorView).forEach { println("    $it") }
        }
    }

    /** Does Android's part after the app acted: ends what finished, starts what it asked for. */
    private fun step(): List<Activity> {
        settle()
        activities.filter { it.get().isFinishing }.forEach {
            println("  [finished] ${it.get().javaClass.simpleName}")
            activities -= it
            it.pause().stop().destroy()
        }
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className }.toList()
        services.filter { it.key in stopped || shadowOf(it.value.get()).isStoppedBySelf }.forEach { (name, service) ->
            println("  [service stopped] ${name.substringAfterLast('.')}")
            services -= name
            service.destroy()
        }
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            val name = intent.component!!.className
            println("  [service started] ${name.substringAfterLast('.')}")
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                .startCommand(0, 1)
        }
        app.packageManager.packageInstaller.allSessions.filter { sessions.add(it.sessionId) }.forEach {
            println("  [package installer] session ${it.sessionId} created")
        }
        shadowOf(app).broadcastIntents.drop(broadcasts).forEach { println("  [broadcast] ${it.action}") }
        broadcasts = shadowOf(app).broadcastIntents.size
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().mapNotNull {
            if (it.component?.packageName == app.packageName) launch(it)
            else null.also { _ -> println("  [activity started] ${it.action}") }
        }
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
