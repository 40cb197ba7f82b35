package uniffi.messenger

import com.sun.jna.Callback

// Callback function to allow Rust to free callback interface handles
internal interface UniffiCallbackInterfaceFree : Callback {
    /**
     * The handle identifies a callback object that Rust no longer needs.
     */
    @Throws(InternalException::class)
    fun callback(`handle`: Long)
}
