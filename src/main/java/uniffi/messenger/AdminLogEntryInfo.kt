/*
 * Mutable value record for one log entry whose seven fields are all non-null; the generated
 * data-class equality compares every field.
 */
package uniffi.messenger

public data class AdminLogEntryInfo (
    var `ts`: kotlin.Long, 
    var `lvl`: kotlin.String, 
    var `tag`: kotlin.String, 
    var `msg`: kotlin.String, 
    var `appVersion`: kotlin.String, 
    var `os`: kotlin.String, 
    var `device`: kotlin.String
) {
    companion object
}
