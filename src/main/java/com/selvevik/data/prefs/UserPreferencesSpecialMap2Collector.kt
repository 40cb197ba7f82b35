package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored server URL, or null when none has been saved.
 */
class UserPreferencesSpecialMap2Collector(
    private val downstream: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Null when no URL has been saved; passed on unchanged.
        val url = value.get(UserPreferences.SERVER_URL)
        downstream.emit(url)
    }
}
