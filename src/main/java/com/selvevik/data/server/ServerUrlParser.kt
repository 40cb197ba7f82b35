package com.selvevik.data.server

/**
 * Single source of truth for server-address parsing.
 *
 * Accepts multiple input shapes:
 *  - Bare host:        `example.com`, `192.168.1.5`, `macbook.local`
 *  - With port:        `example.com:9090`, `macbook.local:8443`
 *  - Explicit scheme:  `wss://example.com`, `https://example.com:8443`,
 *                      `ws://macbook.local:9090`, `http://...`
 *  - With path:        `wss://example.com/ws` (path is dropped)
 *
 * Returns a normalized [ServerUrl] with host + nullable port + URL + DB
 * key. Throws [ServerUrlError] on malformed input.
 */
internal object ServerUrlParser {

    fun parse(raw: String): ServerUrl {
        // Trailing slashes go before the empty check, so "///" or blank input raises Empty rather
        // than BadHost.
        val trimmed = raw.trim().trimEnd('/')
        if (trimmed.isEmpty()) throw ServerUrlError.Empty

        val (scheme, rest) = splitScheme(trimmed)
        // rest = "host" OR "host:port" OR "host:port/path". Drop any path
        // the user typed — /ws is appended below.
        val authority = rest.substringBefore('/')
        // Any path is already cut off, so "h:80/ws" reaches this step as "h:80".
        val (host, port) = splitHostPort(authority)
        // Infer scheme when missing: loopback/private networks default to ws://,
        // everything else defaults to wss:// (explicit-scheme input overrides).
        val finalScheme = scheme ?: defaultScheme(host)
        val url = "$finalScheme://$host${port?.let { ":$it" } ?: ""}/ws"
        // Example: ("Example.com", 9090) gives "example.com_9090"; with no port it gives
        // "example.com".
        val dbKey = canonicalDbKey(host, port)
        return ServerUrl(host = host, port = port, url = url, dbKey = dbKey)
    }

    private fun splitScheme(input: String): Pair<String?, String> {
        // Only the first "://" splits; anything after it is treated as the authority.
        val idx = input.indexOf("://")
        return if (idx < 0) null to input else {
            val s = input.substring(0, idx).lowercase()
            val rest = input.substring(idx + 3)
            when (s) {
                // Accept canonical wire schemes directly.
                "ws" -> "ws" to rest
                "wss" -> "wss" to rest
                // And their friendlier HTTP counterparts — mapped onto the
                // WebSocket equivalent.
                "http" -> "ws" to rest
                "https" -> "wss" to rest
                else -> throw ServerUrlError.BadHost
            }
        }
    }

    private fun splitHostPort(authority: String): Pair<String, Int?> {
        if (authority.isEmpty()) throw ServerUrlError.BadHost
        // IPv6 literals in brackets (`[fe80::1]:8080`) are not supported;
        // scope is IPv4 + hostnames + mDNS .local names.
        val lastColon = authority.lastIndexOf(':')
        if (lastColon < 0) {
            // No port — validate host shape and return bare.
            if (!HOST_RE.matches(authority)) throw ServerUrlError.BadHost
            return authority to null
        }
        val host = authority.substring(0, lastColon)
        val portStr = authority.substring(lastColon + 1)
        // The host is checked before the port, so an input with a bad host and a bad port reports
        // BadHost.
        if (!HOST_RE.matches(host)) throw ServerUrlError.BadHost
        // "host:" gives an empty port string and fails here with BadPort.
        val port = portStr.toIntOrNull() ?: throw ServerUrlError.BadPort
        // Port 0 and anything above 65535 are rejected even though they parse as Int.
        if (port !in 1..65535) throw ServerUrlError.BadPort
        return host to port
    }

    private fun defaultScheme(host: String): String =
        if (isLoopbackOrPrivate(host)) "ws" else "wss"

    /**
     * These are plain text prefix checks on the host string, not parsed addresses, and they run
     * only when no scheme was given.
     */
    private fun isLoopbackOrPrivate(host: String): Boolean {
        if (host.equals("localhost", ignoreCase = true)) return true
        if (host.startsWith("127.")) return true
        if (PRIVATE_OCTET_10.containsMatchIn(host)) return true
        if (PRIVATE_OCTET_192_168.containsMatchIn(host)) return true
        if (PRIVATE_OCTET_172.containsMatchIn(host)) return true
        return false
    }

    private fun canonicalDbKey(host: String, port: Int?): String =
        // Append the port when given so that two servers on the same host
        // but distinct ports get distinct keys.
        // Lowercased host keeps mixed-case input from splitting into duplicate
        // keys (e.g. `Example.com` vs `example.com`).
        host.lowercase() + (port?.let { "_$it" } ?: "")

    // RFC 1123 hostname (loose), IPv4 literal, and mDNS `.local` labels
    // all pass this. IPv6 literals do not.
    private val HOST_RE = Regex("^[A-Za-z0-9](?:[A-Za-z0-9.\\-]*[A-Za-z0-9])?$")
    private val PRIVATE_OCTET_10 = Regex("^10\\.")
    private val PRIVATE_OCTET_192_168 = Regex("^192\\.168\\.")
    /**
     * Matches second octets 16 to 31, so 172.16.x to 172.31.x; 172.15. and 172.32. fall through to
     * wss.
     */
    private val PRIVATE_OCTET_172 = Regex("^172\\.(1[6-9]|2[0-9]|3[01])\\.")
}
