/*
 * Serializes a session list result as a sequence of session infos followed by the inactive timeout
 * long.
 */
package uniffi.messenger

import java.nio.ByteBuffer

object FfiConverterTypeSessionsListResult : FfiConverterRustBuffer<SessionsListResult> {
  override fun read(buf: ByteBuffer): SessionsListResult {
    return SessionsListResult(
      FfiConverterSequenceTypeSessionInfo.read(buf),
      FfiConverterLong.read(buf),
    )
  }

  override fun allocationSize(value: SessionsListResult) = (
      FfiConverterSequenceTypeSessionInfo.allocationSize(value.sessions) +
      FfiConverterLong.allocationSize(value.inactiveTimeout)
  )

  override fun write(value: SessionsListResult, buf: ByteBuffer) {
    FfiConverterSequenceTypeSessionInfo.write(value.sessions, buf)
    // The timeout is written after the whole sequence, so read must finish reading the sessions
    // before it can reach the timeout.
    FfiConverterLong.write(value.inactiveTimeout, buf)
  }
}
