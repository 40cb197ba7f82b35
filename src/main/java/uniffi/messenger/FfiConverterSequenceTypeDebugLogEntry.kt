/*
 * Reads and writes DebugLogEntry lists as an Int count, then the entries back to back; read must
 * consume exactly what write produced, so element order matters.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDebugLogEntry: FfiConverterRustBuffer<List<DebugLogEntry>> {
    override fun read(buf: ByteBuffer): List<DebugLogEntry> {
        val len = buf.getInt()
        // Reads len entries in sequence, each read advancing the buffer position.
        return List<DebugLogEntry>(len) {
            FfiConverterTypeDebugLogEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<DebugLogEntry>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDebugLogEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DebugLogEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDebugLogEntry.write(it, buf)
        }
    }
}
