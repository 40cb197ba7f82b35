package uniffi.messenger

import com.sun.jna.Callback

// Callback invoked with the result of an async foreign call.
internal fun interface UniffiForeignFutureCompleteI16 : Callback {
    /**
     * The callbackData value links this result back to its pending call.
     */
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructI16.UniffiByValue)
}
