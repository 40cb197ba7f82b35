/*
 * One log entry of four non-null fields: ts, lvl, tag and msg.
 */
package uniffi.messenger

data class DebugLogEntry (
    var `ts`: kotlin.Long,
    var `lvl`: kotlin.String,
    var `tag`: kotlin.String,
    var `msg`: kotlin.String
) {
    companion object
}
