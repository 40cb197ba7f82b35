/*
 * Each create call builds a new MessengerApi from the account's server URL and the given database
 * path.
 */
package com.selvevik.data.account

import uniffi.messenger.MessengerApi

internal class ConnectAccountApiFactory(
    private val info: AccountInfo,
    private val dbPath: String,
) {
    suspend fun create(): MessengerApi =
        MessengerApi(
            info.serverUrl,
            dbPath,
        )
}
