/*
 * Turns the backend's ICE JSON into WebRTC ICE servers. One server built from two public STUN URLs
 * always comes first, followed by each usable configured entry. Blank input, "null", a missing
 * "servers" array or unparsable JSON yields only that default.
 */
package com.selvevik.data.call

import com.selvevik.util.AppLogger
import org.json.JSONObject
import org.webrtc.PeerConnection

private val DEFAULT_STUN_SERVERS = listOf(
    "stun:stun.l.google.com:19302",
    "stun:stun1.l.google.com:19302",
)

/**
 * Разбирает ICE-конфигурацию бэкенда в WebRTC-серверы. Всегда возвращает хотя бы
 * публичные Google STUN в качестве запасного варианта (TURN из конфигурации объединяется).
 *
 * Учитывает формат бэкенда: `{"servers":[{"urls":["stun:...","turn:..."],"username":"...","credential":"..."}]}`.
 */
internal fun parseIceServers(json: String): List<PeerConnection.IceServer> {
    val defaultServer = PeerConnection.IceServer.builder(DEFAULT_STUN_SERVERS).createIceServer()
    // An empty or literal "null" body skips JSON parsing.
    if (json.isBlank() || json == "null") return listOf(defaultServer)
    return try {
        // The `return` leaves the whole function from inside the try, so a missing array gives
        // just the default.
        val servers = JSONObject(json).optJSONArray("servers") ?: return listOf(defaultServer)
        val result = mutableListOf<PeerConnection.IceServer>()
        for (i in 0 until servers.length()) {
            // Array items that are not objects are skipped.
            val obj = servers.optJSONObject(i) ?: continue
            val urls = mutableListOf<String>()
            obj.optJSONArray("urls")?.let { arr ->
                for (j in 0 until arr.length()) {
                    urls.add(arr.optString(j))
                }
            }
            // Entries without URLs are dropped rather than built.
            if (urls.isEmpty()) continue
            val builder = PeerConnection.IceServer.builder(urls)
            // Empty username and credential are left unset, so a STUN-only entry gets neither.
            obj.optString("username").takeIf { it.isNotEmpty() }?.let { builder.setUsername(it) }
            obj.optString("credential").takeIf { it.isNotEmpty() }?.let { builder.setPassword(it) }
            result.add(builder.createIceServer())
        }
        // For example, two valid configured entries give a list of three, default first.
        listOf(defaultServer) + result
    } catch (e: Exception) {
        // Any exception discards entries already parsed and falls back to the default alone.
        AppLogger.e("CallManager", "ICE parse failed: ${e.message}")
        listOf(defaultServer)
    }
}
