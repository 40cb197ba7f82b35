package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Remember how tall the user's on-screen keyboard is, in pixels.
 */
fun setImeHeightPxEdit(
    preferences: MutablePreferences,
    px: Int,
) {
    // Overwrites any earlier value; no range check is done on px.
    preferences[UserPreferences.IME_HEIGHT_PX] = px
}
