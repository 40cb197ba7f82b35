package com.selvevik.data.account

/** Result of a connection attempt. */
enum class ConnectResult {
    /** Connection succeeded. */
    Ok,
    /** Stored credentials were rejected. */
    SessionInvalid,
    /** Transient error (network timeout, connection refused, etc.). */
    NetworkError,
}
