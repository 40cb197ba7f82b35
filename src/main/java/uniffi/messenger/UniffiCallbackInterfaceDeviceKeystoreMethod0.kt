package uniffi.messenger

import com.sun.jna.Callback

// Callback for the first DeviceKeystore method, invoked from Rust
internal interface UniffiCallbackInterfaceDeviceKeystoreMethod0 : Callback {
    /**
     * The result is written into uniffiOutReturn, and failures are reported through
     * uniffiCallStatus.
     */
    fun callback(`uniffiHandle`: Long, `uniffiOutReturn`: RustBuffer, uniffiCallStatus: UniffiRustCallStatus)
}
