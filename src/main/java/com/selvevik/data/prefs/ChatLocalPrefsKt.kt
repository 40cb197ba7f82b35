/*
 * Gives each Context the single "chat_local_prefs" DataStore that ChatLocalPrefs uses.
 */
@file:JvmName("ChatLocalPrefsKt")

package com.selvevik.data.prefs

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.chatStore by preferencesDataStore(name = "chat_local_prefs")
