/*
 * A JNA callback that takes a Long data value and a Byte poll result.
 */
package uniffi.messenger

import com.sun.jna.Callback

/**
 * @suppress
 */
internal interface UniffiRustFutureContinuationCallback: Callback {
    fun callback(`data`: Long,`pollResult`: Byte,)
}
