/*
 * Holds lat and lng as doubles plus nullable address, venueTitle and livePeriodSecs; every field
 * is mutable.
 */
package uniffi.messenger

/**
 * Geographic location metadata
 */
data class LocationMetadata (
    var `lat`: kotlin.Double, 
    var `lng`: kotlin.Double, 
    var `address`: kotlin.String?, 
    var `venueTitle`: kotlin.String?, 
    var `livePeriodSecs`: kotlin.Int?
) {
    companion object
}
