/*
 * Serializes LinkPreviewInfo to and from a ByteBuffer as five fields in a fixed order: a required
 * url string, then title, description, imageUrl and siteName as optional strings. read,
 * allocationSize and write all walk that same order, so a change to one of them must be made in
 * all three, or every field after the change is read at the wrong place.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeLinkPreviewInfo: FfiConverterRustBuffer<LinkPreviewInfo> {
    override fun read(buf: ByteBuffer): LinkPreviewInfo {
        return LinkPreviewInfo(
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * The size depends on how long the strings are and on which optional fields are set.
     */
    override fun allocationSize(value: LinkPreviewInfo) = (
            FfiConverterString.allocationSize(value.`url`) +
            FfiConverterOptionalString.allocationSize(value.`title`) +
            FfiConverterOptionalString.allocationSize(value.`description`) +
            FfiConverterOptionalString.allocationSize(value.`imageUrl`) +
            FfiConverterOptionalString.allocationSize(value.`siteName`)
    )

    override fun write(value: LinkPreviewInfo, buf: ByteBuffer) {
            FfiConverterString.write(value.`url`, buf)
            FfiConverterOptionalString.write(value.`title`, buf)
            FfiConverterOptionalString.write(value.`description`, buf)
            FfiConverterOptionalString.write(value.`imageUrl`, buf)
            FfiConverterOptionalString.write(value.`siteName`, buf)
    }
}
