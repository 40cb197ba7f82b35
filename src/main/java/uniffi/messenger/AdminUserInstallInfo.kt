/*
 * Mutable value record for one install: a string id plus two non-null Long values.
 */
package uniffi.messenger

public data class AdminUserInstallInfo (
    var `installId`: kotlin.String, 
    var `modifiedAt`: kotlin.Long, 
    var `size`: kotlin.Long
) {
    companion object
}
