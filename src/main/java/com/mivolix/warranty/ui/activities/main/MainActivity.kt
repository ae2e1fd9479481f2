package com.mivolix.warranty.ui.activities.main

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.mivolix.warranty.R
import com.mivolix.warranty.managers.WarrantyManager
import com.mivolix.warranty.services.WarrantyService
import com.mivolix.warranty.ui.activities.settings.LauncherSettingsActivity
import com.mivolix.warranty.ui.activities.settings.SettingsActivity
import com.mivolix.warranty.ui.activities.warranty.WarrantyLookupActivity
import com.mivolix.warranty.ui.dialogs.LicenseDialogFragment
import com.mivolix.warranty.utils.LauncherUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The start, and the home screen. Each time it comes to the front it checks that the server is
 * reachable, then asks for a licence or starts the licence monitoring.
 */
class MainActivity : AppCompatActivity(), LicenseDialogFragment.LicenseActivationListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.lookupButton).setOnClickListener {
            startActivity(Intent(this, WarrantyLookupActivity::class.java))
        }
        if (!LauncherUtils.isDefaultLauncher(this)) {
            startActivity(Intent(this, LauncherSettingsActivity::class.java))
        }
        // Checks for an update, then starts InternetMonitorService.
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.IO) { checkAndRefresh(this@MainActivity) }
    }

    fun refreshOnNetwork() {
        if (WarrantyManager(this).isActivated()) {
            WarrantyService.start(this)
        } else if (supportFragmentManager.findFragmentByTag(LicenseDialogFragment.TAG) == null) {
            val dialog = LicenseDialogFragment.newInstance()
            dialog.setActivationListener(this)
            dialog.show(supportFragmentManager, LicenseDialogFragment.TAG)
        }
    }

    override fun onLicenseActivated() {
        WarrantyService.start(this)
    }
}
