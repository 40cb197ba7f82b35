/*
 * Converts AvatarInfo to and from a ByteBuffer as three fields in a fixed order: id, isPrimary,
 * then createdAt. read, allocationSize and write all walk the fields in that same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAvatarInfo : FfiConverterRustBuffer<AvatarInfo> {
  override fun read(buf: ByteBuffer) = AvatarInfo(
      id = FfiConverterString.read(buf),
      isPrimary = FfiConverterBoolean.read(buf),
      createdAt = FfiConverterLong.read(buf),
      )

  /**
   * This is the sum of the per-field sizes, so it must cover exactly the fields that write emits
   * below.
   */
  override fun allocationSize(value: AvatarInfo) = (
      FfiConverterString.allocationSize(value.id) +
      FfiConverterBoolean.allocationSize(value.isPrimary) +
      FfiConverterLong.allocationSize(value.createdAt)
  )

  override fun write(value: AvatarInfo, buf: ByteBuffer) {
      FfiConverterString.write(value.id, buf)
      FfiConverterBoolean.write(value.isPrimary, buf)
      FfiConverterLong.write(value.createdAt, buf)
  }
}
