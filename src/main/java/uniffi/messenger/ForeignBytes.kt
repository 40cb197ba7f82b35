/*
 * Describes a Kotlin byte range to native code as a length followed by a pointer, in the field
 * order JNA lays out.
 */
package uniffi.messenger

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * Bytes that Kotlin owns, lent to the native side for one call (rustbuffer_from_bytes copies them).
 */
@Structure.FieldOrder("len", "data")
open class ForeignBytes : Structure() {
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}
