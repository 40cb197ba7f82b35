package com.selvevik.data.locale

import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/**
 * Lingua dell'applicazione a runtime via `AppCompatDelegate.setApplicationLocales`.
 *
 * Tag vuoto o [SYSTEM] → lista vuota, cioè la lingua di sistema.
 */
object LocaleManager {
    const val SYSTEM = "system"

    fun apply(context: Context, tag: String) {
        val locales = when {
            // An empty list hands the choice back to the system locale. This matches what
            // current() reports as SYSTEM.
            tag.isBlank() || tag == SYSTEM -> LocaleListCompat.getEmptyLocaleList()
            else -> LocaleListCompat.forLanguageTags(tag)
        }
        // AppCompatDelegate reaches the platform's per-app language (API 33+) only through an
        // AppCompat activity, which this app does not have: there the platform service is set.
        if (Build.VERSION.SDK_INT >= 33) {
            context.getSystemService(android.app.LocaleManager::class.java)?.applicationLocales =
                LocaleList.forLanguageTags(locales.toLanguageTags())
        } else {
            AppCompatDelegate.setApplicationLocales(locales)
        }
    }

    /** Ritorna il language-tag corrente ("it", "de", "system", …). */
    fun current(context: Context): String {
        val current = if (Build.VERSION.SDK_INT >= 33) {
            LocaleListCompat.wrap(context.getSystemService(android.app.LocaleManager::class.java)?.applicationLocales ?: LocaleList.getEmptyLocaleList())
        } else {
            AppCompatDelegate.getApplicationLocales()
        }
        if (current.isEmpty) return SYSTEM
        // Only the primary language is kept. For example, "it-IT" becomes "it", and a list
        // "de-AT,it" becomes "de".
        return current.toLanguageTags().substringBefore('-')
    }
}
