/*
 * Refreshes the activity only when the internet is reachable; otherwise it returns without doing
 * anything.
 */
package com.mivolix.warranty.ui.activities.main

import com.mivolix.warranty.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkAndRefresh(activity: MainActivity) {
    if (NetworkUtils.isInternetReachable()) {
        // Runs the refresh on the main thread, whatever dispatcher the caller used.
        withContext(Dispatchers.Main) {
            activity.refreshOnNetwork()
        }
    }
}
