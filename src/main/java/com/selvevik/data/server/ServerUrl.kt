package com.selvevik.data.server

/**
 * Normalized connection target emitted by [ServerUrlParser.parse]:
 *
 *  - [host] — hostname / IP without scheme or port.
 *  - [port] — nullable TCP port; absent means "use scheme default".
 *  - [url]  — fully qualified `wss://host[:port]/ws` (or `ws://` for
 *    loopback / private networks).
 *  - [dbKey] — lowercased host plus optional `_port` suffix.
 */
internal data class ServerUrl(
    val host: String,
    val port: Int?,
    val url: String,
    val dbKey: String,
)
