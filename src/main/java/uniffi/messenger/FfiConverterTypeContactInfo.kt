/*
 * Serializes ContactInfo across the FFI as eleven fields in a fixed order: the user id, a required
 * first name, six optional strings, then three booleans. read, allocationSize and write each walk
 * that same sequence, so adding, removing or reordering a field means changing all three together.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeContactInfo: FfiConverterRustBuffer<ContactInfo> {
  /**
   * Arguments are positional, so the reads must follow both the constructor's parameter order and
   * write's order; a mismatch would put strings into the wrong fields or misread every later byte.
   */
  override fun read(buf: ByteBuffer): ContactInfo {
    return ContactInfo(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterBoolean.read(buf),
    )
  }

  /**
   * The total varies with string lengths and with which optional strings are present, and it must
   * equal exactly what write emits.
   */
  override fun allocationSize(value: ContactInfo) = (
        FfiConverterLong.allocationSize(value.userId) +
        FfiConverterString.allocationSize(value.firstName) +
        FfiConverterOptionalString.allocationSize(value.lastName) +
        FfiConverterOptionalString.allocationSize(value.username) +
        FfiConverterOptionalString.allocationSize(value.avatarId) +
        FfiConverterOptionalString.allocationSize(value.phone) +
        FfiConverterOptionalString.allocationSize(value.customFirstName) +
        FfiConverterOptionalString.allocationSize(value.customLastName) +
        FfiConverterBoolean.allocationSize(value.isContact) +
        FfiConverterBoolean.allocationSize(value.isMutualContact) +
        FfiConverterBoolean.allocationSize(value.isOnline)
  )

  override fun write(value: ContactInfo, buf: ByteBuffer) {
        FfiConverterLong.write(value.userId, buf)
        FfiConverterString.write(value.firstName, buf)
        FfiConverterOptionalString.write(value.lastName, buf)
        FfiConverterOptionalString.write(value.username, buf)
        FfiConverterOptionalString.write(value.avatarId, buf)
        FfiConverterOptionalString.write(value.phone, buf)
        FfiConverterOptionalString.write(value.customFirstName, buf)
        FfiConverterOptionalString.write(value.customLastName, buf)
        FfiConverterBoolean.write(value.isContact, buf)
        FfiConverterBoolean.write(value.isMutualContact, buf)
        FfiConverterBoolean.write(value.isOnline, buf)
  }
}
