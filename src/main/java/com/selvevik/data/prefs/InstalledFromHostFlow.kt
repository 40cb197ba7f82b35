package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstalledFromHostFlow(private val flow: Flow<Preferences>) : Flow<String?> {

    final override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(InstalledFromHostCollector(collector))
    }

    /**
     * Projects each Preferences snapshot to the INSTALLED_FROM_HOST value, one emit per upstream
     * snapshot.
     */
    class InstalledFromHostCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Preferences> {
        final override suspend fun emit(value: Preferences) {
            // No default here: an unset INSTALLED_FROM_HOST reaches the collector as null, which
            // its String? type admits.
            collector.emit(value[UserPreferences.INSTALLED_FROM_HOST] as T)
        }
    }
}
