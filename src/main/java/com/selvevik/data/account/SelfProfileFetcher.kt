/*
 * Returns the session API's self profile, which may be null; exceptions propagate.
 */
package com.selvevik.data.account

import uniffi.messenger.UserInfo

internal class SelfProfileFetcher(
    private val session: AccountSession,
) {
    suspend fun fetch(): UserInfo? = session.api.getSelfProfile()
}
