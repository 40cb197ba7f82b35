/*
 * Maps each Preferences snapshot to the UPDATE_PREFETCH_ENABLED flag: collect wraps the downstream
 * collector in UpdatePrefetchEnabledCollector, which re-emits one Boolean per upstream emission.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdatePrefetchEnabledFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {

    final override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(UpdatePrefetchEnabledCollector(collector))
    }

    class UpdatePrefetchEnabledCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Preferences> {
        final override suspend fun emit(value: Preferences) {
            // Unlike the keep-alive and remote-log flags, an unset key reads as true.
            collector.emit((value[UserPreferences.UPDATE_PREFETCH_ENABLED] ?: true) as T)
        }
    }
}
