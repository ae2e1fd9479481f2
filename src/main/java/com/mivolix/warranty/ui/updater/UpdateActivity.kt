package com.mivolix.warranty.ui.updater

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivolix.warranty.R

/** Shown while an update downloads and installs. */
class UpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update_progress)
    }
}
