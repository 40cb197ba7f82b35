/*
 * Defines a sealed exception family with five message-only subclasses, plus a companion that turns
 * an error RustBuffer into one of them.
 */
package uniffi.messenger

sealed class MessengerException(message: String): Exception(message) {

        class Network(message: String) : MessengerException(message)

        class Protocol(message: String) : MessengerException(message)

        class Auth(message: String) : MessengerException(message)

        class Database(message: String) : MessengerException(message)

        class NotConnected(message: String) : MessengerException(message)

        companion object ErrorHandler : UniffiRustCallStatusErrorHandler<MessengerException> {
            /**
             * Delegates to FfiConverterTypeMessengerError, which decides which subclass is
             * returned.
             */
            override fun lift(error_buf: RustBuffer.ByValue): MessengerException = FfiConverterTypeMessengerError.lift(error_buf)
        }

    
}
