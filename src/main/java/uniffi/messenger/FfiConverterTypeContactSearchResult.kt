/*
 * Encodes ContactSearchResult as two ContactInfo lists, contacts followed by global, each through
 * the sequence converter. read, allocationSize and write all use that order, and each list's
 * encoded size grows with its element count and contents.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeContactSearchResult: FfiConverterRustBuffer<ContactSearchResult> {
  override fun read(buf: ByteBuffer): ContactSearchResult {
    return ContactSearchResult(
      FfiConverterSequenceTypeContactInfo.read(buf),
      FfiConverterSequenceTypeContactInfo.read(buf),
    )
  }

  override fun allocationSize(value: ContactSearchResult) = (
        FfiConverterSequenceTypeContactInfo.allocationSize(value.contacts) +
        FfiConverterSequenceTypeContactInfo.allocationSize(value.global)
  )

  override fun write(value: ContactSearchResult, buf: ByteBuffer) {
        FfiConverterSequenceTypeContactInfo.write(value.contacts, buf)
        FfiConverterSequenceTypeContactInfo.write(value.global, buf)
  }
}
