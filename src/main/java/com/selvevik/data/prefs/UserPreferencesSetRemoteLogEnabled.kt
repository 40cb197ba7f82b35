/*
 * Writes the remote-logging flag into the caller's MutablePreferences, replacing any earlier
 * value.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Toggle remote logging.
 */
fun setRemoteLogEnabledEdit(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[UserPreferences.REMOTE_LOG_ENABLED] = enabled
}
