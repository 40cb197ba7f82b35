/*
 * Encodes ContactMessageMetadata as five fields in this order: user id, first name, optional last
 * name, phone, then optional username. read rebuilds it positionally, allocationSize totals the
 * per-field sizes, and write emits the fields in the same order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeContactMessageMetadata: FfiConverterRustBuffer<ContactMessageMetadata> {
  override fun read(buf: ByteBuffer): ContactMessageMetadata {
    return ContactMessageMetadata(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
    )
  }

  override fun allocationSize(value: ContactMessageMetadata) = (
        FfiConverterLong.allocationSize(value.userId) +
        FfiConverterString.allocationSize(value.firstName) +
        FfiConverterOptionalString.allocationSize(value.lastName) +
        FfiConverterString.allocationSize(value.phone) +
        FfiConverterOptionalString.allocationSize(value.username)
  )

  override fun write(value: ContactMessageMetadata, buf: ByteBuffer) {
        FfiConverterLong.write(value.userId, buf)
        FfiConverterString.write(value.firstName, buf)
        FfiConverterOptionalString.write(value.lastName, buf)
        // Unlike lastName and username, phone goes through the non-optional string converter, so a
        // value must always be present here.
        FfiConverterString.write(value.phone, buf)
        FfiConverterOptionalString.write(value.username, buf)
  }
}
