/*
 * Converts CallEventInfo to and from a ByteBuffer as nineteen fields identified only by position.
 * Only callId is required, and every other field goes through an optional converter, so each of
 * those may be null. read, allocationSize and write each list the fields in the same order, and
 * that order is the entire byte layout, since the buffer carries no field names.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeCallEventInfo : FfiConverterRustBuffer<CallEventInfo> {
  /**
   * Many neighbouring fields share a type, such as callerFirstName and callerLastName or
   * audioMuted and videoMuted. A misordering here would still decode without error but would
   * assign values to the wrong fields.
   */
  override fun read(buf: ByteBuffer) = CallEventInfo(
      callId = FfiConverterLong.read(buf),
      kind = FfiConverterOptionalString.read(buf),
      hasVideo = FfiConverterOptionalBoolean.read(buf),
      callerUserId = FfiConverterOptionalLong.read(buf),
      callerFirstName = FfiConverterOptionalString.read(buf),
      callerLastName = FfiConverterOptionalString.read(buf),
      state = FfiConverterOptionalString.read(buf),
      endReason = FfiConverterOptionalString.read(buf),
      deviceId = FfiConverterOptionalString.read(buf),
      participantUserId = FfiConverterOptionalLong.read(buf),
      participantRole = FfiConverterOptionalString.read(buf),
      participantState = FfiConverterOptionalString.read(buf),
      audioMuted = FfiConverterOptionalBoolean.read(buf),
      videoMuted = FfiConverterOptionalBoolean.read(buf),
      handRaisedAt = FfiConverterOptionalLong.read(buf),
      signalPayload = FfiConverterOptionalSequenceUByte.read(buf),
      fromUserId = FfiConverterOptionalLong.read(buf),
      fileId = FfiConverterOptionalString.read(buf),
      emoji = FfiConverterOptionalString.read(buf),
      )

  /**
   * The total is the sum of the nineteen per-field sizes and must cover exactly what write emits.
   * Adding a field therefore means adding it to read, here and write at the same position.
   */
  override fun allocationSize(value: CallEventInfo) = (
      FfiConverterLong.allocationSize(value.callId) +
      FfiConverterOptionalString.allocationSize(value.kind) +
      FfiConverterOptionalBoolean.allocationSize(value.hasVideo) +
      FfiConverterOptionalLong.allocationSize(value.callerUserId) +
      FfiConverterOptionalString.allocationSize(value.callerFirstName) +
      FfiConverterOptionalString.allocationSize(value.callerLastName) +
      FfiConverterOptionalString.allocationSize(value.state) +
      FfiConverterOptionalString.allocationSize(value.endReason) +
      FfiConverterOptionalString.allocationSize(value.deviceId) +
      FfiConverterOptionalLong.allocationSize(value.participantUserId) +
      FfiConverterOptionalString.allocationSize(value.participantRole) +
      FfiConverterOptionalString.allocationSize(value.participantState) +
      FfiConverterOptionalBoolean.allocationSize(value.audioMuted) +
      FfiConverterOptionalBoolean.allocationSize(value.videoMuted) +
      FfiConverterOptionalLong.allocationSize(value.handRaisedAt) +
      FfiConverterOptionalSequenceUByte.allocationSize(value.signalPayload) +
      FfiConverterOptionalLong.allocationSize(value.fromUserId) +
      FfiConverterOptionalString.allocationSize(value.fileId) +
      FfiConverterOptionalString.allocationSize(value.emoji)
  )

  override fun write(value: CallEventInfo, buf: ByteBuffer) {
      FfiConverterLong.write(value.callId, buf)
      FfiConverterOptionalString.write(value.kind, buf)
      FfiConverterOptionalBoolean.write(value.hasVideo, buf)
      FfiConverterOptionalLong.write(value.callerUserId, buf)
      FfiConverterOptionalString.write(value.callerFirstName, buf)
      FfiConverterOptionalString.write(value.callerLastName, buf)
      FfiConverterOptionalString.write(value.state, buf)
      FfiConverterOptionalString.write(value.endReason, buf)
      FfiConverterOptionalString.write(value.deviceId, buf)
      FfiConverterOptionalLong.write(value.participantUserId, buf)
      FfiConverterOptionalString.write(value.participantRole, buf)
      FfiConverterOptionalString.write(value.participantState, buf)
      FfiConverterOptionalBoolean.write(value.audioMuted, buf)
      FfiConverterOptionalBoolean.write(value.videoMuted, buf)
      FfiConverterOptionalLong.write(value.handRaisedAt, buf)
      // signalPayload uses the optional sequence-of-UByte converter rather than a byte-array
      // converter, so changing its type means changing it in read and allocationSize as well.
      FfiConverterOptionalSequenceUByte.write(value.signalPayload, buf)
      FfiConverterOptionalLong.write(value.fromUserId, buf)
      FfiConverterOptionalString.write(value.fileId, buf)
      FfiConverterOptionalString.write(value.emoji, buf)
  }
}
