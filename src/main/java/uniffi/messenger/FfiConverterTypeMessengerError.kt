/*
 * Builds a MessengerException from a buffer. A four-byte int tag from 1 to 5 selects Network,
 * Auth, Protocol, Database or NotConnected, and the string read straight after it becomes that
 * case's argument. write and allocationSize deal with the tag alone.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeMessengerError : FfiConverterRustBuffer<MessengerException> {
    override fun read(buf: ByteBuffer): MessengerException {
        
            // A tag outside 1 to 5 throws a RuntimeException; for example, tag 4 followed by a
            // string yields Database carrying that string.
            return when(buf.getInt()) {
            1 -> MessengerException.Network(FfiConverterString.read(buf))
            2 -> MessengerException.Auth(FfiConverterString.read(buf))
            3 -> MessengerException.Protocol(FfiConverterString.read(buf))
            4 -> MessengerException.Database(FfiConverterString.read(buf))
            5 -> MessengerException.NotConnected(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    /**
     * The size is a fixed 4 bytes, the size of the int tag, whatever the variant is.
     */
    override fun allocationSize(value: MessengerException): ULong {
        return 4UL
    }

    override fun write(value: MessengerException, buf: ByteBuffer) {
        when(value) {
            is MessengerException.Network -> {
                buf.putInt(1)
            }
            is MessengerException.Auth -> {
                buf.putInt(2)
            }
            is MessengerException.Protocol -> {
                buf.putInt(3)
            }
            is MessengerException.Database -> {
                buf.putInt(4)
            }
            is MessengerException.NotConnected -> {
                buf.putInt(5)
            }
        }.let { /* makes the `when` an expression, so it must be exhaustive */ }
    }

}
