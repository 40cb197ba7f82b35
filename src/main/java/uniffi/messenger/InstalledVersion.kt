/*
 * Pairs a platform name with its installed version, both as strings.
 */
package uniffi.messenger

data class InstalledVersion (
    var `platform`: kotlin.String, 
    var `version`: kotlin.String
) {
    companion object
}
