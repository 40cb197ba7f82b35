/*
 * Converts GifPickerItemInfo to and from a flat buffer of seven fields: two strings, two ints,
 * then three strings. read, allocationSize and write walk the fields in that same order, and no
 * field is optional.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeGifPickerItemInfo: FfiConverterRustBuffer<GifPickerItemInfo> {
    override fun read(buf: ByteBuffer): GifPickerItemInfo {
        // Decoding is positional and carries no field tags. If a string is misplaced here,
        // decoding still succeeds but puts a URL or title into the wrong property.
        return GifPickerItemInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The total has no header of its own and is only the sum of the field sizes, so a field added
     * to write must be added here too.
     */
    override fun allocationSize(value: GifPickerItemInfo): ULong {
        return (
            FfiConverterString.allocationSize(value.`id`)
            + FfiConverterString.allocationSize(value.`title`)
            + FfiConverterInt.allocationSize(value.`width`)
            + FfiConverterInt.allocationSize(value.`height`)
            + FfiConverterString.allocationSize(value.`mp4Url`)
            + FfiConverterString.allocationSize(value.`gifUrl`)
            + FfiConverterString.allocationSize(value.`previewUrl`)
        )
    }

    override fun write(value: GifPickerItemInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`title`, buf)
        FfiConverterInt.write(value.`width`, buf)
        FfiConverterInt.write(value.`height`, buf)
        FfiConverterString.write(value.`mp4Url`, buf)
        FfiConverterString.write(value.`gifUrl`, buf)
        FfiConverterString.write(value.`previewUrl`, buf)
    }
}
