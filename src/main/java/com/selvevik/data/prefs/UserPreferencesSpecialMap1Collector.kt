/*
 * Decodes the account-list JSON from each Preferences snapshot and emits the result downstream,
 * one list per snapshot.
 */
package com.selvevik.data.prefs

import androidx.datastore.preferences.core.Preferences

import com.selvevik.data.account.AccountInfo

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.ListSerializer

class UserPreferencesSpecialMap1Collector(
    private val downstream: FlowCollector<List<AccountInfo>>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value.get(UserPreferences.ACCOUNTS_JSON)
        val list: List<AccountInfo> = if (raw == null) {
            // A missing key also emits an empty list.
            emptyList()
        } else {
            try {
                UserPreferences.json.decodeFromString(
                    ListSerializer(AccountInfo.serializer()),
                    raw,
                )
            } catch (_: Exception) {
                // Any decode exception becomes an empty list, so a corrupt value never ends
                // collection.
                emptyList()
            }
        }
        downstream.emit(list)
    }
}
