/*
 * Builds a MessengerApi from the account's server URL and the given database path.
 */
package com.selvevik.data.account

import uniffi.messenger.MessengerApi

suspend fun createMessengerApi(account: AccountInfo, dbPath: String): MessengerApi {
    return MessengerApi(account.serverUrl, dbPath)
}
