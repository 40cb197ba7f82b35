/*
 * Serializes a list of PollVoter values to and from a ByteBuffer as a 4-byte Int count followed by
 * each element in order, with every element handled by FfiConverterTypePollVoter.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypePollVoter: FfiConverterRustBuffer<List<PollVoter>> {
    override fun read(buf: ByteBuffer): List<PollVoter> {
        val len = buf.getInt()
        return List<PollVoter>(len) {
            FfiConverterTypePollVoter.read(buf)
        }
    }

    override fun allocationSize(value: List<PollVoter>): ULong {
        // The count always takes these 4 bytes, so an empty list costs 4 bytes in all.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypePollVoter.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<PollVoter>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypePollVoter.write(it, buf)
        }
    }
}
