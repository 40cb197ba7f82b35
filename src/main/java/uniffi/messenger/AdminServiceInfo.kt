/*
 * A mutable record of a service's type, name, provider and status; error, balance and currency are
 * null when absent.
 */
package uniffi.messenger

data class AdminServiceInfo (
    var `typeId`: kotlin.String,
    var `name`: kotlin.String,
    var `providerUrl`: kotlin.String,
    var `status`: kotlin.String,
    var `error`: kotlin.String?,
    var `balance`: kotlin.Double?,
    var `currency`: kotlin.String?,
    var `lastCheckAt`: kotlin.Long
) {
    companion object
}
