package uniffi.messenger

import com.sun.jna.Callback

// Callback invoked with the result of an async foreign call.
internal fun interface UniffiForeignFutureCompleteI32 : Callback {
    /**
     * The callbackData value ties this result to its waiting call.
     */
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructI32.UniffiByValue)
}
