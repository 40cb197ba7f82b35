/*
 * Mutable record for one GIF picker entry: pixel size plus MP4, GIF and preview URLs.
 */
package uniffi.messenger

data class GifPickerItemInfo (
    var `id`: kotlin.String, 
    var `title`: kotlin.String, 
    var `width`: kotlin.Int, 
    var `height`: kotlin.Int, 
    var `mp4Url`: kotlin.String, 
    var `gifUrl`: kotlin.String, 
    var `previewUrl`: kotlin.String
) {
    companion object
}
