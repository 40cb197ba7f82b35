/*
 * Groups an update listener's onUpdate callback and its free callback into one JNA struct, laid
 * out in FieldOrder order. Both slots default to null.
 */
package uniffi.messenger

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("onUpdate", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceUpdateListener(
    @JvmField var onUpdate: UniffiCallbackInterfaceUpdateListenerMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceUpdateListener) {
        onUpdate = other.onUpdate
        uniffiFree = other.uniffiFree
    }

    /**
     * By-value variant, so JNA passes the table itself rather than a pointer to it.
     */
    class UniffiByValue(
        onUpdate: UniffiCallbackInterfaceUpdateListenerMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceUpdateListener(
        onUpdate,
        uniffiFree,
    ),Structure.ByValue {
    
    }
}
