/*
 * Routes native sendBytes calls into a Kotlin MeshTransport object, which is found by handle in
 * FfiConverterTypeMeshTransport.handleMap. The destination id and payload arrive as RustBuffers
 * and are lifted into byte arrays. The Boolean result is lowered into a single byte reference. The
 * vtable pairs sendBytes with uniffiFree, which drops the handle, and register hands that vtable
 * to the native library.
 */
package uniffi.messenger

import com.sun.jna.ptr.ByteByReference

// Callback Interface MeshTransport

internal object uniffiCallbackInterfaceMeshTransport {
    internal object sendBytes: UniffiCallbackInterfaceMeshTransportMethod0 {
        override fun callback(uniffiHandle: Long, `toDeviceId`: RustBuffer.ByValue, `payload`: RustBuffer.ByValue, uniffiOutReturn: ByteByReference, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypeMeshTransport.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`sendBytes`( FfiConverterByteArray.lift(`toDeviceId`), FfiConverterByteArray.lift(`payload`),  )
            }

            // The Boolean is lowered to a byte to fit the out-parameter.
            val writeReturn = { value: Boolean ->
                uniffiOutReturn.setValue(FfiConverterBoolean.lower(value))
            }

            uniffiTraitInterfaceCall(
                uniffiCallStatus,
                makeCall,
                writeReturn,
            )
        }
        
    }

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeMeshTransport.handleMap.remove(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceMeshTransport.UniffiByValue(
        sendBytes,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_messenger_android_native_fn_init_callback_vtable_meshtransport(vtable)
    }
}
