/*
 * Serializes a session record as an id, four optional device and app strings, an optional
 * last-active time, a creation time and a current-session flag. All three methods follow this one
 * order. The buffer holds only values, so swapping two fields in any one method would put every
 * later read out of line.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeSessionInfo : FfiConverterRustBuffer<SessionInfo> {
  override fun read(buf: ByteBuffer): SessionInfo {
    return SessionInfo(
      FfiConverterString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterBoolean.read(buf),
    )
  }

  override fun allocationSize(value: SessionInfo) = (
      FfiConverterString.allocationSize(value.id) +
      FfiConverterOptionalString.allocationSize(value.deviceName) +
      FfiConverterOptionalString.allocationSize(value.platform) +
      FfiConverterOptionalString.allocationSize(value.osVersion) +
      FfiConverterOptionalString.allocationSize(value.appVersion) +
      FfiConverterOptionalLong.allocationSize(value.lastActive) +
      FfiConverterLong.allocationSize(value.createdAt) +
      FfiConverterBoolean.allocationSize(value.isCurrent)
  )

  /**
   * lastActive goes through the optional long converter while createdAt uses the plain one, so
   * only lastActive may be null.
   */
  override fun write(value: SessionInfo, buf: ByteBuffer) {
    FfiConverterString.write(value.id, buf)
    FfiConverterOptionalString.write(value.deviceName, buf)
    FfiConverterOptionalString.write(value.platform, buf)
    FfiConverterOptionalString.write(value.osVersion, buf)
    FfiConverterOptionalString.write(value.appVersion, buf)
    FfiConverterOptionalLong.write(value.lastActive, buf)
    FfiConverterLong.write(value.createdAt, buf)
    FfiConverterBoolean.write(value.isCurrent, buf)
  }
}
