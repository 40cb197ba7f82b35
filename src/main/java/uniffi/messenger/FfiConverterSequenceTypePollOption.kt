/*
 * Reads and writes lists of PollOption using a 4-byte count prefix followed by each option encoded
 * by FfiConverterTypePollOption.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypePollOption: FfiConverterRustBuffer<List<PollOption>> {
    override fun read(buf: ByteBuffer): List<PollOption> {
        val len = buf.getInt()
        return List<PollOption>(len) {
            FfiConverterTypePollOption.read(buf)
        }
    }

    override fun allocationSize(value: List<PollOption>): ULong {
        val sizeForLength = 4UL
        // Each option's size is computed separately and summed, so options whose encoded lengths
        // differ are counted exactly.
        val sizeForItems = value.map { FfiConverterTypePollOption.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PollOption>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypePollOption.write(it, buf)
        }
    }
}
