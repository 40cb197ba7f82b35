package com.selvevik.data.server

import com.selvevik.R
import com.selvevik.util.Strings

/**
 * Errors raised by [ServerUrlParser.parse]. Messages are user-facing strings
 * routed through [Strings.get].
 */
internal sealed class ServerUrlError private constructor(message: String) :
    IllegalArgumentException(message) {
    /**
     * Each message is looked up once, when its object is first used, and is then kept, so it does
     * not follow a later locale change.
     */
    object Empty : ServerUrlError(Strings.get(R.string.empty_server_address))
    object BadHost : ServerUrlError(Strings.get(R.string.invalid_server_address))
    object BadPort : ServerUrlError(Strings.get(R.string.invalid_port))
}
