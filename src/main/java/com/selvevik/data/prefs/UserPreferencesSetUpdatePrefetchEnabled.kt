/*
 * Sets the update-prefetch Boolean on the supplied MutablePreferences, replacing any previously
 * stored value.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Toggle update prefetching. */
fun setUpdatePrefetchEnabledEdit(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[UserPreferences.UPDATE_PREFETCH_ENABLED] = enabled
}
