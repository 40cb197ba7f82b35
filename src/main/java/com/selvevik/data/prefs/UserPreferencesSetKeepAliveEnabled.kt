/*
 * Sets the keep-alive flag on the caller's MutablePreferences; this function itself saves nothing.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Toggle the keep-alive setting.
 */
fun setKeepAliveEnabledEdit(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[UserPreferences.KEEP_ALIVE_ENABLED] = enabled
}
