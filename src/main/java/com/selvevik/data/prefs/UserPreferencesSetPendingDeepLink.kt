package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Set or clear the pending deep-link target. Pass null to clear.
 */
fun setPendingDeepLinkEdit(
    preferences: MutablePreferences,
    route: String?,
) {
    // Null removes the key rather than storing anything, so readers see it as absent.
    if (route == null) {
        preferences.remove(UserPreferences.PENDING_DEEP_LINK)
    } else {
        preferences[UserPreferences.PENDING_DEEP_LINK] = route
    }
}
