/*
 * Mutable record of one platform update: version, build date, size, sha256 text, MIME type, plus
 * mandatory and notModified flags.
 */
package uniffi.messenger

data class PlatformUpdate (
    var `platform`: kotlin.String, 
    var `version`: kotlin.String, 
    var `buildDate`: kotlin.String, 
    var `size`: kotlin.Long, 
    var `sha256`: kotlin.String, 
    var `mimeType`: kotlin.String, 
    var `mandatory`: kotlin.Boolean, 
    var `notModified`: kotlin.Boolean
) {
    companion object
}
