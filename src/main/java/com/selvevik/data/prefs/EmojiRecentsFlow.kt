/*
 * Maps each DataStore Preferences snapshot to the list of recent emoji. collect wraps the
 * downstream collector in EmojiRecentsCollector, which splits the stored string on the separator
 * taken from UserPreferences and re-emits the list.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmojiRecentsFlow(private val flow: Flow<Preferences>, private val preferences: UserPreferences) : Flow<List<String>> {

    final override suspend fun collect(collector: FlowCollector<List<String>>) {
        flow.collect(EmojiRecentsCollector(collector, preferences))
    }

    class EmojiRecentsCollector<T>(private val collector: FlowCollector<T>, private val preferences: UserPreferences) :
            FlowCollector<Preferences> {

        final override suspend fun emit(value: Preferences) {
            // Stored as one separator-joined string; blank entries are dropped.
            val raw = value[UserPreferences.EMOJI_RECENTS]
            // With separator ",", "a,,b" yields [a, b]; a missing key or an empty string yields an
            // empty list.
            val result = raw?.split(preferences.emojiSeparator)
                ?.filter { it.isNotBlank() }
                ?: emptyList()
            // collect creates this collector with T = List<String>, so the cast matches.
            collector.emit(result as T)
        }
    }
}
