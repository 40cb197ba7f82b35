/*
 * Maps each Preferences snapshot to the REMOTE_LOG_ENABLED flag: collect wraps the downstream
 * collector in RemoteLogEnabledCollector, which re-emits one Boolean per upstream emission.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteLogEnabledFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {

    final override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(RemoteLogEnabledCollector(collector))
    }

    class RemoteLogEnabledCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Preferences> {
        final override suspend fun emit(value: Preferences) {
            // An unset key reads as false.
            collector.emit((value[UserPreferences.REMOTE_LOG_ENABLED] ?: false) as T)
        }
    }
}
