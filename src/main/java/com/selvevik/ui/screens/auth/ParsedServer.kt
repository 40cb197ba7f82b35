/*
 * The outcome of parsing a server: either a ServerUrl or an error message.
 */
package com.selvevik.ui.screens.auth

import com.selvevik.data.server.ServerUrl

internal sealed interface ParsedServer {
    data class Ok(val value: ServerUrl) : ParsedServer
    data class Err(val message: String) : ParsedServer
}
