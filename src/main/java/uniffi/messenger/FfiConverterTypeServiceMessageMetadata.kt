/*
 * Encodes service message metadata for the native boundary as a required kind string followed by
 * five optional fields: two longs and three strings. read, allocationSize and write must list the
 * fields in the same order, because the buffer holds no field names.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeServiceMessageMetadata : FfiConverterRustBuffer<ServiceMessageMetadata> {
  override fun read(buf: ByteBuffer): ServiceMessageMetadata {
    return ServiceMessageMetadata(
      FfiConverterString.read(buf),
      FfiConverterOptionalLong.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalLong.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
    )
  }

  /**
   * The sum must cover every field that write puts out, null optionals included, or write could
   * run past the end of the buffer.
   */
  override fun allocationSize(value: ServiceMessageMetadata) = (
      FfiConverterString.allocationSize(value.kind) +
      FfiConverterOptionalLong.allocationSize(value.actorId) +
      FfiConverterOptionalString.allocationSize(value.actorName) +
      FfiConverterOptionalLong.allocationSize(value.targetUserId) +
      FfiConverterOptionalString.allocationSize(value.targetUserName) +
      FfiConverterOptionalString.allocationSize(value.text)
  )

  override fun write(value: ServiceMessageMetadata, buf: ByteBuffer) {
    FfiConverterString.write(value.kind, buf)
    FfiConverterOptionalLong.write(value.actorId, buf)
    FfiConverterOptionalString.write(value.actorName, buf)
    FfiConverterOptionalLong.write(value.targetUserId, buf)
    FfiConverterOptionalString.write(value.targetUserName, buf)
    FfiConverterOptionalString.write(value.text, buf)
  }
}
