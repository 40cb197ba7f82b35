/*
 * Defines the two-way conversion contract that every converter here implements, plus two buffer
 * helpers built on top of it. lowerIntoRustBuffer sizes a native buffer with allocationSize, fills
 * it with write and records how many bytes were used. liftFromRustBuffer reads one value with read
 * and frees the buffer whether the read succeeds or not.
 */
package uniffi.messenger

import java.nio.ByteBuffer

/**
 * Converts between a Kotlin type and the type that crosses the FFI: lift and lower for a value
 * passed directly, read and write for a value inside a buffer. allocationSize must give exactly
 * the bytes that write emits.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)

    /**
     * Writes the value into a freshly allocated buffer, whose ownership passes to the native side.
     */
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.asByteBuffer()!!
            write(value, bbuf)
            // len is set from the position after writing, so even if allocationSize overestimates,
            // only the bytes actually written are reported.
            rbuf.len = bbuf.position().toLong()
            return rbuf
        } catch (e: Throwable) {
            // On failure the buffer never reaches the native side, so it is freed here before the
            // error is rethrown.
            RustBuffer.free(rbuf)
            throw e
        }
    }

    /**
     * Reads one value from a buffer that the native side handed over, then frees the buffer. Bytes
     * left over mean the two sides disagree on the layout.
     */
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            // finally frees the buffer even when read throws or the leftover check fails.
            RustBuffer.free(rbuf)
        }
    }
}
