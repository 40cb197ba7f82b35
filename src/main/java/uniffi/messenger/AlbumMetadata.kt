/*
 * Holds an album as a list of items plus an optional caption.
 */
package uniffi.messenger

data class AlbumMetadata(
    var `items`: List<AlbumItem>, 
    var `caption`: FormattedText?
) {
    companion object
}
