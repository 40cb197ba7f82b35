/*
 * Converts BlockedUser to and from a ByteBuffer as six fields identified only by position.
 * lastName, username and avatarId go through the optional-string converter, so they may be null.
 * read, allocationSize and write list the fields in one order, and that order is the whole layout.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeBlockedUser : FfiConverterRustBuffer<BlockedUser> {
  override fun read(buf: ByteBuffer) = BlockedUser(
      userId = FfiConverterLong.read(buf),
      firstName = FfiConverterString.read(buf),
      lastName = FfiConverterOptionalString.read(buf),
      username = FfiConverterOptionalString.read(buf),
      avatarId = FfiConverterOptionalString.read(buf),
      createdAt = FfiConverterLong.read(buf),
      )

  override fun allocationSize(value: BlockedUser) = (
      FfiConverterLong.allocationSize(value.userId) +
      FfiConverterString.allocationSize(value.firstName) +
      FfiConverterOptionalString.allocationSize(value.lastName) +
      FfiConverterOptionalString.allocationSize(value.username) +
      FfiConverterOptionalString.allocationSize(value.avatarId) +
      FfiConverterLong.allocationSize(value.createdAt)
  )

  /**
   * userId and createdAt are both Long, so moving one of these calls would raise no error but
   * would swap the two values on the next read.
   */
  override fun write(value: BlockedUser, buf: ByteBuffer) {
      FfiConverterLong.write(value.userId, buf)
      FfiConverterString.write(value.firstName, buf)
      FfiConverterOptionalString.write(value.lastName, buf)
      FfiConverterOptionalString.write(value.username, buf)
      FfiConverterOptionalString.write(value.avatarId, buf)
      FfiConverterLong.write(value.createdAt, buf)
  }
}
