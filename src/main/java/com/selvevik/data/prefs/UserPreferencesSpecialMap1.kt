package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences

import com.selvevik.data.account.AccountInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the persisted account list (possibly empty). JSON decode failures
// yield an empty list rather than throwing.
fun getAccounts(upstream: Flow<Preferences>): Flow<List<AccountInfo>> = object : Flow<List<AccountInfo>> {
        override suspend fun collect(collector: FlowCollector<List<AccountInfo>>) {
            // Each upstream snapshot is mapped to one list emission through the collector.
            upstream.collect(UserPreferencesSpecialMap1Collector(collector))
        }
    }
