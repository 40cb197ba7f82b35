package com.selvevik.data.locale

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/**
 * Lingua dell'applicazione a runtime via `AppCompatDelegate.setApplicationLocales`.
 *
 * Tag vuoto o [SYSTEM] → lista vuota, cioè la lingua di sistema.
 */
object LocaleManager {
    const val SYSTEM = "system"

    fun apply(tag: String) {
        val locales = when {
            // An empty list hands the choice back to the system locale. This matches what
            // current() reports as SYSTEM.
            tag.isBlank() || tag == SYSTEM -> LocaleListCompat.getEmptyLocaleList()
            else -> LocaleListCompat.forLanguageTags(tag)
        }
        AppCompatDelegate.setApplicationLocales(locales)
    }

    /** Ritorna il language-tag corrente ("it", "de", "system", …). */
    fun current(): String {
        val current = AppCompatDelegate.getApplicationLocales()
        if (current.isEmpty) return SYSTEM
        // Only the primary language is kept. For example, "it-IT" becomes "it", and a list
        // "de-AT,it" becomes "de".
        return current.toLanguageTags().substringBefore('-')
    }
}
