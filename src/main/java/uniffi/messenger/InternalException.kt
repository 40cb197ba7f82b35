/*
 * Exception type that carries only a message string, with no cause.
 */
package uniffi.messenger

class InternalException(message: kotlin.String) : kotlin.Exception(message)
