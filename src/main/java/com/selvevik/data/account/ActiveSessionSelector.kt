/*
 * Returns the session mapped to the id; a null id or missing key gives null.
 */
package com.selvevik.data.account

internal class ActiveSessionSelector {
    suspend fun select(
        id: String?,
        sessions: Map<String, AccountSession>,
    ): AccountSession? =
        id?.let {
            sessions[it]
        }
}
