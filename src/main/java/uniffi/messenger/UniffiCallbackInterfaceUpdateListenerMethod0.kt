package uniffi.messenger

import com.sun.jna.Callback
import com.sun.jna.Pointer

// Callback for the UpdateListener event method, invoked from Rust
internal interface UniffiCallbackInterfaceUpdateListenerMethod0 : Callback {
    /**
     * The event arrives by value, and errors are reported through uniffiCallStatus, not by
     * throwing.
     */
    fun callback(`uniffiHandle`: Long, `event`: RustBuffer.ByValue, `uniffiOutReturn`: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}
