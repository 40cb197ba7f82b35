/*
 * Data record describing a voice file's id, duration, waveform bytes and MIME type.
 */
package uniffi.messenger

data class VoiceMetadata (
    var `fileId`: kotlin.String, 
    var `duration`: kotlin.Int, 
    var `waveform`: kotlin.collections.List<kotlin.Byte>, 
    var `mimeType`: kotlin.String
) {
    companion object
}
