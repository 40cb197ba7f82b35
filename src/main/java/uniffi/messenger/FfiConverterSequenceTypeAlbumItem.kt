/*
 * Maps a list of AlbumItem to a byte buffer and back, storing a 4-byte count first and then each
 * AlbumItem as encoded by FfiConverterTypeAlbumItem.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterSequenceTypeAlbumItem: FfiConverterRustBuffer<List<AlbumItem>> {
    override fun read(buf: ByteBuffer): List<AlbumItem> {
        // Read first, this count fixes how many AlbumItem values are decoded from the bytes that
        // follow.
        val len = buf.getInt()
        return List<AlbumItem>(len) {
            FfiConverterTypeAlbumItem.read(buf)
        }
    }

    override fun allocationSize(value: List<AlbumItem>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAlbumItem.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AlbumItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAlbumItem.write(it, buf)
        }
    }
}
