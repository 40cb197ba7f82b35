/*
 * Converts AlternativeChannel to and from a ByteBuffer as two strings, instance then channelType.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeAlternativeChannel: FfiConverterRustBuffer<AlternativeChannel> {
    override fun read(buf: ByteBuffer): AlternativeChannel {
        return AlternativeChannel(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AlternativeChannel) = (
            FfiConverterString.allocationSize(value.`instance`) +
            FfiConverterString.allocationSize(value.`channelType`)
    )

    override fun write(value: AlternativeChannel, buf: ByteBuffer) {
        // Both fields use the same string converter, so a mismatched order between read and write
        // would decode without error but swap instance and channelType.
        FfiConverterString.write(value.`instance`, buf)
        FfiConverterString.write(value.`channelType`, buf)
    }
}
