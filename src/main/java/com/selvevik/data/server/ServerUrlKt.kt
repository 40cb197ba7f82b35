@file:JvmName("ServerUrlKt")

package com.selvevik.data.server

/**
 * Default DNS hostname a client suggests when the user has not yet provided a
 * server address.
 */
internal const val DEFAULT_SERVER_HOST = "msg.chatserver.example"

/** Human-readable `host[:port]` label for [serverUrl], or [serverUrl] itself if it can't be parsed. */
internal fun displayHostFor(serverUrl: String): String {
    // Any parse failure falls back to the raw input, so callers always get a label and never an
    // exception.
    return try {
        val parsed = ServerUrlParser.parse(serverUrl)
        // Host keeps the case the user typed; only dbKey is lowercased.
        parsed.port?.let { "${parsed.host}:$it" } ?: parsed.host
    } catch (_: java.lang.Exception) {
        serverUrl
    }
}
