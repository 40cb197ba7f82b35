/*
 * Presents a Preferences flow as Flow<String>: collect wraps each downstream collector in a
 * UserPreferencesFlow2Collector and collects the upstream flow with it.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserPreferencesFlow2(private val flow: Flow<Preferences>) : Flow<String> {

    final override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(UserPreferencesFlow2Collector(collector))
    }
}
