/*
 * Routes native update-listener callbacks into Kotlin: register hands the vtable to the native
 * library, onUpdate finds the listener by handle in the shared handle map and calls it with the
 * lifted event, and uniffiFree drops that handle from the same map.
 */
package uniffi.messenger

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceUpdateListener {
    internal object onUpdate : UniffiCallbackInterfaceUpdateListenerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            event: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val kotliffiCallbackObj =
                FfiConverterTypeUpdateListener.handleMap.get(uniffiHandle)
            val makeCall = {
                kotliffiCallbackObj.onUpdate(
                    FfiConverterTypeUpdateEvent.lift(event)
                )
            }
            // onUpdate yields Unit, so the write step discards it and nothing is written to
            // uniffiOutReturn.
            val writeBlock = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(
                uniffiCallStatus,
                makeCall,
                writeBlock,
            )
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // onUpdate reads this same map, so a handle must not be used for updates after it is
            // freed here.
            FfiConverterTypeUpdateListener.handleMap.remove(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceUpdateListener.UniffiByValue(
        onUpdate,
        uniffiFree,
    )

    // Hands the vtable to the native library so it can call back into Kotlin.
    internal fun register(lib: UniffiLib) {
        
    lib.uniffi_messenger_android_native_fn_init_callback_vtable_updatelistener(vtable)
    }
}
