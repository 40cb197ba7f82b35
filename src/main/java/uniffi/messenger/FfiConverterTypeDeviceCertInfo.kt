package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeDeviceCertInfo: FfiConverterRustBuffer<DeviceCertInfo> {
  override fun read(buf: ByteBuffer): DeviceCertInfo {
    // userId, issuedAt and expiresAt are all Longs. A reordered read would not fail; it would, for
    // example, put the expiry time into issuedAt.
    return DeviceCertInfo(
      FfiConverterString.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterBoolean.read(buf),
    )
  }

  override fun allocationSize_I7RO_PI(value: DeviceCertInfo) = (
        FfiConverterString.allocationSize_I7RO_PI(value.deviceId) +
        FfiConverterLong.allocationSize_I7RO_PI_2(value.userId) +
        FfiConverterLong.allocationSize_I7RO_PI_2(value.issuedAt) +
        FfiConverterLong.allocationSize_I7RO_PI_2(value.expiresAt) +
        FfiConverterBoolean.allocationSize_I7RO_PI_2(value.freshlyIssued)
  )

  /**
   * This write order is the layout read expects, from deviceId first to freshlyIssued last.
   */
  override fun write(value: DeviceCertInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.deviceId, buf)
        FfiConverterLong.write(value.userId, buf)
        FfiConverterLong.write(value.issuedAt, buf)
        FfiConverterLong.write(value.expiresAt, buf)
        FfiConverterBoolean.write(value.freshlyIssued, buf)
  }
}
