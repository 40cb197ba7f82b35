package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Store the host the app was installed from.
 */
fun setInstalledFromHostEdit(
    preferences: MutablePreferences,
    host: String,
) {
    // Replaces any previously stored host with the given string as is.
    preferences[UserPreferences.INSTALLED_FROM_HOST] = host
}
