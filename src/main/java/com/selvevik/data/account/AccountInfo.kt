package com.selvevik.data.account

import com.selvevik.data.server.ServerUrlParser
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class AccountInfo(
    val userId: Long,
    val accessToken: String,
    val userName: String,
    val serverUrl: String,
    val phone: String,
    val isInvalidated: Boolean = false,
) {
    /**
     * Per-account identifier of the form `${userId}@${dbKey}`, where
     * `dbKey` comes from `ServerUrlParser`. Not serialized; it is derived
     * from the other fields.
     */
    @Transient
    val accountKey: String = try {
        // Gives "42@" plus dbKey for userId 42; the same serverUrl always yields the same key,
        // including in the hash fallback.
        val parsed = ServerUrlParser.parse(serverUrl)
        "$userId@${parsed.dbKey}"
    } catch (e: Exception) {
        // Unparseable URL: use the hex of the URL's hash instead.
        "$userId@${Integer.toHexString(serverUrl.hashCode())}"
    }
}
