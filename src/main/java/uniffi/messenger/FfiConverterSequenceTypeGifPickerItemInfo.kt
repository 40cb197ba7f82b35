/*
 * Reads and writes lists of GifPickerItemInfo as a 4-byte count followed by the elements, each
 * handed to FfiConverterTypeGifPickerItemInfo.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeGifPickerItemInfo: FfiConverterRustBuffer<List<GifPickerItemInfo>> {
    override fun read(buf: ByteBuffer): List<GifPickerItemInfo> {
        val len = buf.getInt()
        // Elements are read one after another from the buffer's current position, in the same
        // order write emits them; a negative count makes the List constructor throw.
        return List<GifPickerItemInfo>(len) {
            FfiConverterTypeGifPickerItemInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<GifPickerItemInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeGifPickerItemInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<GifPickerItemInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeGifPickerItemInfo.write(it, buf)
        }
    }
}
