package com.mivolix.warranty

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import com.mivolix.warranty.ui.theme.Purple40
import com.mivolix.warranty.ui.theme.Purple80
import com.mivolix.warranty.ui.theme.WincaWarrantyTheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper.getMainLooper

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private fun primaryOf(dark: Boolean): Color {
        var primary = Color.Unspecified
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent {
            WincaWarrantyTheme(darkTheme = dark, dynamicColor = false) {
                primary = MaterialTheme.colorScheme.primary
            }
        }
        controller.start().resume().visible()
        shadowOf(getMainLooper()).idle()
        return primary
    }

    @Test
    fun fixedSchemesFollowDarkTheme() {
        assertEquals(Purple40, primaryOf(false))
        assertEquals(Purple80, primaryOf(true))
    }
}
