/*
 * Carries an authentication outcome: success and isNew are always set, while token, user id, code
 * details, error, channel, instance and alternatives may each be null.
 */
package uniffi.messenger

data class AuthResult(
    var `success`: Boolean, 
    var `accessToken`: String?, 
    var `userId`: kotlin.Long?, 
    var `phoneCodeHash`: String?, 
    var `timeoutSec`: kotlin.Long?, 
    var `errorMessage`: String?, 
    var `channel`: String?, 
    var `instance`: String?, 
    var `codeLength`: kotlin.Long?, 
    var `alternatives`: List<AlternativeChannel>?, 
    var `isNew`: Boolean
) {
    companion object
}
