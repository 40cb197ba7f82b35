package uniffi.messenger

import com.sun.jna.Callback

// Callback invoked with the result of an async foreign call.
internal fun interface UniffiForeignFutureCompleteI64 : Callback {
    /**
     * The callbackData value identifies which pending call receives this result.
     */
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructI64.UniffiByValue)
}
