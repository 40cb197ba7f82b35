/*
 * Converts CallInviteResult to and from a ByteBuffer as a Long callId followed by the
 * iceServersJson string. The JSON text is carried as a plain string, and nothing here parses it.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeCallInviteResult : FfiConverterRustBuffer<CallInviteResult> {
  override fun read(buf: ByteBuffer) = CallInviteResult(
      callId = FfiConverterLong.read(buf),
      iceServersJson = FfiConverterString.read(buf),
      )

  override fun allocationSize(value: CallInviteResult) = (
      FfiConverterLong.allocationSize(value.callId) +
      FfiConverterString.allocationSize(value.iceServersJson)
  )

  /**
   * The order must match read: callId first, then iceServersJson.
   */
  override fun write(value: CallInviteResult, buf: ByteBuffer) {
      FfiConverterLong.write(value.callId, buf)
      FfiConverterString.write(value.iceServersJson, buf)
  }
}
