/*
 * Encodes DebugLogEntry as a long followed by three strings, in the order ts, lvl, tag, msg, for
 * read, allocationSize and write alike.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeDebugLogEntry: FfiConverterRustBuffer<DebugLogEntry> {
  override fun read(buf: ByteBuffer): DebugLogEntry {
    // The three string reads share a type, so only their position keeps lvl, tag and msg from
    // being swapped.
    return DebugLogEntry(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
    )
  }

  override fun allocationSize(value: DebugLogEntry) = (
        FfiConverterLong.allocationSize(value.ts) +
        FfiConverterString.allocationSize(value.lvl) +
        FfiConverterString.allocationSize(value.tag) +
        FfiConverterString.allocationSize(value.msg)
  )

  override fun write(value: DebugLogEntry, buf: ByteBuffer) {
        FfiConverterLong.write(value.ts, buf)
        FfiConverterString.write(value.lvl, buf)
        FfiConverterString.write(value.tag, buf)
        FfiConverterString.write(value.msg, buf)
  }
}
