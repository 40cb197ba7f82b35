/*
 * Folder record with id, title, position and a list of chat ids.
 */
package uniffi.messenger

data class FolderInfo (
    var `id`: kotlin.Long, 
    var `title`: kotlin.String, 
    var `position`: kotlin.Long, 
    var `chatIds`: kotlin.collections.List<kotlin.Long>
) {
    companion object
}
