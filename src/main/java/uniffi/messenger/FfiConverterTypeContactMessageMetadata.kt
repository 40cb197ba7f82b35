package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeContactMessageMetadata: FfiConverterRustBuffer<ContactMessageMetadata> {
  override fun read(buf: ByteBuffer): ContactMessageMetadata {
    // phone is a required String, while lastName and username are optional. Each slot must keep
    // its kind here and in write, or every later field is decoded from the wrong offset.
    return ContactMessageMetadata(
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
    )
  }

  override fun allocationSize_I7RO_PI(value: ContactMessageMetadata) = (
        FfiConverterLong.allocationSize_I7RO_PI_2(value.userId) +
        FfiConverterString.allocationSize_I7RO_PI(value.firstName) +
        FfiConverterOptionalString.allocationSize_I7RO_PI(value.lastName) +
        FfiConverterString.allocationSize_I7RO_PI(value.phone) +
        FfiConverterOptionalString.allocationSize_I7RO_PI(value.username)
  )

  override fun write(value: ContactMessageMetadata, buf: ByteBuffer) {
        FfiConverterLong.write(value.userId, buf)
        FfiConverterString.write(value.firstName, buf)
        FfiConverterOptionalString.write(value.lastName, buf)
        FfiConverterString.write(value.phone, buf)
        FfiConverterOptionalString.write(value.username, buf)
  }
}
