/*
 * Stores the server URL as given, without validation or normalisation.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

fun setServerUrlEdit(
    preferences: MutablePreferences,
    url: String,
) {
    preferences[UserPreferences.SERVER_URL] = url
}
