/*
 * A device's certificate record, holding its ids, its issue and expiry times as Longs, and the
 * freshlyIssued flag.
 */
package uniffi.messenger

data class DeviceCertInfo (
    var `deviceId`: kotlin.String,
    var `userId`: kotlin.Long,
    var `issuedAt`: kotlin.Long,
    var `expiresAt`: kotlin.Long,
    var `freshlyIssued`: kotlin.Boolean
) {
    companion object
}
