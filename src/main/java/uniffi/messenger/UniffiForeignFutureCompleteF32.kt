package uniffi.messenger

import com.sun.jna.Callback

// Callback invoked with the result of an async foreign call.
internal fun interface UniffiForeignFutureCompleteF32 : Callback {
    /**
     * The callbackData value identifies the pending call that this result completes.
     */
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructF32.UniffiByValue)
}
