/*
 * Groups a device keystore's callbacks into one JNA struct. Its FieldOrder fixes the native
 * layout, and each slot is nullable and starts as null.
 */
package uniffi.messenger

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("loadSecret", "saveSecret", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDeviceKeystore(
    @JvmField var loadSecret: UniffiCallbackInterfaceDeviceKeystoreMethod0? = null,
    @JvmField var saveSecret: UniffiCallbackInterfaceDeviceKeystoreMethod1? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Copies all three callback slots from other into this table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDeviceKeystore) {
        loadSecret = other.loadSecret
        saveSecret = other.saveSecret
        uniffiFree = other.uniffiFree
    }

    /**
     * By-value variant, so JNA passes the whole table instead of a pointer to it.
     */
    class UniffiByValue(
        loadSecret: UniffiCallbackInterfaceDeviceKeystoreMethod0? = null,
        saveSecret: UniffiCallbackInterfaceDeviceKeystoreMethod1? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceDeviceKeystore(
        loadSecret,
        saveSecret,
        uniffiFree,
    ),Structure.ByValue {
    
    }
}
