/*
 * Declares the JNA layouts of the result records that native callbacks receive. Each record pairs
 * a return value of one width with the call status that follows it. The abstract base holds the
 * status, and each concrete record adds its value plus a by-value variant, so the record can be
 * passed whole instead of through a pointer.
 */
package uniffi.messenger

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * Results of async foreign calls, one struct per return type: the value, then the call status, as
 * in UniffiForeignFutureStructU8. No method of this library is async, so these only give the
 * UniffiForeignFutureComplete* callbacks their types. Unsigned values use the signed type of the
 * same width.
 */
internal abstract class UniffiForeignFutureResult : Structure() {
    /**
     * Every record gets its own status instance. Because it is a Structure-typed field, JNA lays
     * it out inline after the value rather than as a pointer, so the record's size includes the
     * whole status.
     */
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
}

/**
 * FieldOrder also names callStatus from the base class, which puts the value first and the status
 * second in native memory. A name left out or misspelled makes JNA reject the layout.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI8 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Byte = 0
    /**
     * The ByValue marker makes JNA copy the whole record into a call's arguments or results
     * instead of passing its address.
     */
    class UniffiByValue : UniffiForeignFutureStructI8(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU16 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Short = 0
    class UniffiByValue : UniffiForeignFutureStructU16(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI16 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Short = 0
    class UniffiByValue : UniffiForeignFutureStructI16(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU32 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Int = 0
    class UniffiByValue : UniffiForeignFutureStructU32(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI32 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Int = 0
    class UniffiByValue : UniffiForeignFutureStructI32(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU64 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Long = 0
    class UniffiByValue : UniffiForeignFutureStructU64(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI64 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Long = 0
    class UniffiByValue : UniffiForeignFutureStructI64(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructF32 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Float = 0f
    class UniffiByValue : UniffiForeignFutureStructF32(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructF64 : UniffiForeignFutureResult() {
    @JvmField var returnValue: Double = 0.0
    class UniffiByValue : UniffiForeignFutureStructF64(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructPointer : UniffiForeignFutureResult() {
    /**
     * The pointer stays null until a result is written into the record.
     */
    @JvmField var returnValue: Pointer? = null
    class UniffiByValue : UniffiForeignFutureStructPointer(), Structure.ByValue
}

@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructRustBuffer : UniffiForeignFutureResult() {
    /**
     * The nested buffer sits inline, so capacity, len and data come directly before the status. A
     * buffer received here goes back through RustBuffer.free like any other.
     */
    @JvmField var returnValue: RustBuffer.ByValue = RustBuffer.ByValue()
    class UniffiByValue : UniffiForeignFutureStructRustBuffer(), Structure.ByValue
}
