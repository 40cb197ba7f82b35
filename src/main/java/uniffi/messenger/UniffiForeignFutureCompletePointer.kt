package uniffi.messenger

import com.sun.jna.Callback

// Callback invoked with the result of an async foreign call.
internal fun interface UniffiForeignFutureCompletePointer : Callback {
    /**
     * The callbackData value identifies the pending call receiving this pointer result.
     */
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructPointer.UniffiByValue)
}
