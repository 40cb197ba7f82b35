/*
 * Groups a mesh transport's send callback and its free callback into one JNA struct, laid out in
 * FieldOrder order. Both slots default to null.
 */
package uniffi.messenger

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("sendBytes", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceMeshTransport(
    @JvmField var sendBytes: UniffiCallbackInterfaceMeshTransportMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Copies both callback slots from other into this table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceMeshTransport) {
        sendBytes = other.sendBytes
        uniffiFree = other.uniffiFree
    }

    class UniffiByValue(
        sendBytes: UniffiCallbackInterfaceMeshTransportMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceMeshTransport(
        sendBytes,
        uniffiFree,
    ),Structure.ByValue {
    
    }
}
