/*
 * Mutable value record for one audit entry; targetId and meta may be null, and the other four
 * fields are required.
 */
package uniffi.messenger

public data class AdminAuditEntryInfo (
    var `id`: kotlin.Long, 
    var `actorId`: kotlin.Long, 
    var `action`: kotlin.String, 
    var `targetId`: kotlin.Long?, 
    var `meta`: kotlin.String?, 
    var `at`: kotlin.Long
) {
    companion object
}
