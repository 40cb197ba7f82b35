/*
 * Converts AvatarStripped to and from a ByteBuffer as the avatarId string followed by the stripped
 * byte array, with read and write sharing that order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeAvatarStripped : FfiConverterRustBuffer<AvatarStripped> {
  override fun read(buf: ByteBuffer) = AvatarStripped(
      avatarId = FfiConverterString.read(buf),
      stripped = FfiConverterByteArray.read(buf),
      )

  override fun allocationSize(value: AvatarStripped) = (
      FfiConverterString.allocationSize(value.avatarId) +
      FfiConverterByteArray.allocationSize(value.stripped)
  )

  /**
   * Swapping these two calls would break read, which expects the string first.
   */
  override fun write(value: AvatarStripped, buf: ByteBuffer) {
      FfiConverterString.write(value.avatarId, buf)
      FfiConverterByteArray.write(value.stripped, buf)
  }
}
