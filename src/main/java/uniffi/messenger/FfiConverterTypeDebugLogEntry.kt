package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeDebugLogEntry: FfiConverterRustBuffer<DebugLogEntry> {
  override fun read(buf: ByteBuffer): DebugLogEntry {
    // The three String fields decode the same way, so the order lvl, tag, msg is the only thing
    // that keeps them apart.
    return DebugLogEntry(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
    )
  }

  override fun allocationSize_I7RO_PI(value: DebugLogEntry) = (
        FfiConverterLong.allocationSize_I7RO_PI_2(value.ts) +
        FfiConverterString.allocationSize_I7RO_PI(value.lvl) +
        FfiConverterString.allocationSize_I7RO_PI(value.tag) +
        FfiConverterString.allocationSize_I7RO_PI(value.msg)
  )

  override fun write(value: DebugLogEntry, buf: ByteBuffer) {
        FfiConverterLong.write(value.ts, buf)
        FfiConverterString.write(value.lvl, buf)
        FfiConverterString.write(value.tag, buf)
        FfiConverterString.write(value.msg, buf)
  }
}
