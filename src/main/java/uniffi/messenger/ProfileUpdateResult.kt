/*
 * Profile update outcome: a success flag and a nullable error message.
 */
package uniffi.messenger

data class ProfileUpdateResult (
    var `success`: kotlin.Boolean, 
    var `errorMessage`: kotlin.String?
) {
    companion object
}
