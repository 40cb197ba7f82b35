/*
 * Stores the emoji as the quick reaction, overwriting any earlier one.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun setQuickReactionEdit(
    preferences: MutablePreferences,
    emoji: String,
) {
    preferences[UserPreferences.QUICK_REACTION] = emoji
}
