package uniffi.messenger

import com.sun.jna.Callback
import com.sun.jna.ptr.ByteByReference

// Callback for the MeshTransport send method, invoked from Rust
internal interface UniffiCallbackInterfaceMeshTransportMethod0 : Callback {
    /**
     * Both the device id and the payload arrive by value, and the byte result is written through
     * uniffiOutReturn.
     */
    fun callback(`uniffiHandle`: Long, `toDeviceId`: RustBuffer.ByValue, `payload`: RustBuffer.ByValue, `uniffiOutReturn`: ByteByReference, uniffiCallStatus: UniffiRustCallStatus)
}
