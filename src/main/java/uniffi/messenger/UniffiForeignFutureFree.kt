package uniffi.messenger

import com.sun.jna.Callback

// Callback to free the UniffiForeignFuture structure.
internal fun interface UniffiForeignFutureFree : Callback {
    /**
     * The handle is the opaque async handle, not a pointer.
     */
    fun callback(`handle`: Long)
}
