package uniffi.messenger

import com.sun.jna.Callback
import com.sun.jna.Pointer

// Callback for the second DeviceKeystore method, invoked from Rust
internal interface UniffiCallbackInterfaceDeviceKeystoreMethod1 : Callback {
    /**
     * The bytes argument is passed by value, and any failure must be reported in uniffiCallStatus.
     */
    fun callback(`uniffiHandle`: Long, `bytes`: RustBuffer.ByValue, `uniffiOutReturn`: Pointer, uniffiCallStatus: UniffiRustCallStatus)
}
