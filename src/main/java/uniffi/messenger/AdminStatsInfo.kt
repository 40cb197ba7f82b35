/*
 * Six mutable Long sizes, for disk free and total and for the database, logs, files and avatars.
 */
package uniffi.messenger

data class AdminStatsInfo (
    var `diskFree`: kotlin.Long,
    var `diskTotal`: kotlin.Long,
    var `dbSize`: kotlin.Long,
    var `logsSize`: kotlin.Long,
    var `filesSize`: kotlin.Long,
    var `avatarsSize`: kotlin.Long
) {
    companion object
}
