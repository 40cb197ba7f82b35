/*
 * Encodes DeviceCertInfo as a string device id, then three longs (user id, issued-at, expires-at),
 * then the freshlyIssued boolean. read, allocationSize and write all walk the fields in this
 * order.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeDeviceCertInfo: FfiConverterRustBuffer<DeviceCertInfo> {
  override fun read(buf: ByteBuffer): DeviceCertInfo {
    // The three long reads differ only by position, so userId, issuedAt and expiresAt must keep
    // the same order here, in write and in the constructor.
    return DeviceCertInfo(
      FfiConverterString.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterBoolean.read(buf),
    )
  }

  override fun allocationSize(value: DeviceCertInfo) = (
        FfiConverterString.allocationSize(value.deviceId) +
        FfiConverterLong.allocationSize(value.userId) +
        FfiConverterLong.allocationSize(value.issuedAt) +
        FfiConverterLong.allocationSize(value.expiresAt) +
        FfiConverterBoolean.allocationSize(value.freshlyIssued)
  )

  override fun write(value: DeviceCertInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterLong.write(value.userId, buf)
        FfiConverterLong.write(value.issuedAt, buf)
        FfiConverterLong.write(value.expiresAt, buf)
        FfiConverterBoolean.write(value.freshlyIssued, buf)
  }
}
