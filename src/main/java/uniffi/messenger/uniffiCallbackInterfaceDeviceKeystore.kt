/*
 * Routes calls from the native library into a Kotlin DeviceKeystore object. Each method object
 * looks up the Kotlin instance by handle in FfiConverterTypeDeviceKeystore.handleMap and converts
 * the arguments. It then passes the call and a result writer to uniffiTraitInterfaceCall. The
 * native side only holds this vtable once register has run, and uniffiFree drops the handle when
 * the native side releases it.
 */
package uniffi.messenger

import com.sun.jna.Pointer

// Callback Interface DeviceKeystore

internal object uniffiCallbackInterfaceDeviceKeystore {
    internal object loadSecret: UniffiCallbackInterfaceDeviceKeystoreMethod0 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypeDeviceKeystore.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.`loadSecret`(  ) }
            // The optional secret, including null, is lowered and stored in the caller-supplied
            // out buffer.
            val writeReturn = { value: List<UByte>? -> 
                    uniffiOutReturn.setValue(FfiConverterOptionalSequenceUByte.lower(value))
            }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
                    
    }


    internal object saveSecret: UniffiCallbackInterfaceDeviceKeystoreMethod1 {
        override fun callback(uniffiHandle: Long, `bytes`: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObj = FfiConverterTypeDeviceKeystore.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`saveSecret`( FfiConverterSequenceUByte.lift(`bytes`),  )
            }
            // saveSecret returns Unit, so nothing is written back.
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
        
    }


    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeDeviceKeystore.handleMap.remove(handle)
        }
    }

    /**
     * Entries are positional and must follow the vtable constructor's order.
     */
    internal var vtable = UniffiVTableCallbackInterfaceDeviceKeystore.UniffiByValue(
        loadSecret,
        saveSecret,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_messenger_android_native_fn_init_callback_vtable_devicekeystore(vtable)
    }
}
