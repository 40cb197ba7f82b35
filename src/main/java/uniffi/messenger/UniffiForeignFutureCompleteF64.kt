package uniffi.messenger

import com.sun.jna.Callback

// Callback invoked with the result of an async foreign call.
internal fun interface UniffiForeignFutureCompleteF64 : Callback {
    /**
     * The callbackData value tells which pending call this result belongs to.
     */
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructF64.UniffiByValue)
}
