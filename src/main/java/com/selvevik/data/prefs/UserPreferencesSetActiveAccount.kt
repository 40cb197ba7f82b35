/*
 * Stores the chosen account key in an edit and drops any stored active user ID.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun setActiveAccountEdit(
    preferences: MutablePreferences,
    accountKey: String,
) {
    preferences[UserPreferences.ACTIVE_ACCOUNT_KEY] = accountKey
    preferences.remove(
            UserPreferences.ACTIVE_USER_ID,
        )
}
