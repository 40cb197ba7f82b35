/*
 * Serializes VisibleMeshPeer as deviceIdHex, then the optional userId, then the optional
 * displayName, then hasInternet, passing each field to its type's converter. read, allocationSize
 * and write share this order, so allocationSize matches the byte count that write produces for the
 * same value.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeVisibleMeshPeer: FfiConverterRustBuffer<VisibleMeshPeer> {
    /**
     * The arguments are positional, so this order must match the parameter order of the
     * VisibleMeshPeer constructor.
     */
    override fun read(buf: ByteBuffer) = VisibleMeshPeer(
        FfiConverterString.read(buf),
        FfiConverterOptionalLong.read(buf),
        FfiConverterOptionalString.read(buf),
        FfiConverterBoolean.read(buf),
    )

    override fun allocationSize(value: VisibleMeshPeer) = (
            FfiConverterString.allocationSize(value.deviceIdHex) +
            FfiConverterOptionalLong.allocationSize(value.userId) +
            FfiConverterOptionalString.allocationSize(value.displayName) +
            FfiConverterBoolean.allocationSize(value.hasInternet)
    )

    override fun write(value: VisibleMeshPeer, buf: ByteBuffer) {
        FfiConverterString.write(value.deviceIdHex, buf)
        FfiConverterOptionalLong.write(value.userId, buf)
        FfiConverterOptionalString.write(value.displayName, buf)
        FfiConverterBoolean.write(value.hasInternet, buf)
    }
}
