/*
 * Maps each Preferences snapshot to the quick-reaction string: collect wraps the downstream
 * collector in QuickReactionCollector, which re-emits one value per upstream emission.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class QuickReactionFlow(private val flow: Flow<Preferences>) : Flow<String> {

    final override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(QuickReactionCollector(collector))
    }

    class QuickReactionCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Preferences> {
        final override suspend fun emit(value: Preferences) {
            // An unset QUICK_REACTION falls back to this fixed string, so collectors never receive
            // null.
            collector.emit((value[UserPreferences.QUICK_REACTION] ?: "\u2764\ufe0f") as T)
        }
    }
}
