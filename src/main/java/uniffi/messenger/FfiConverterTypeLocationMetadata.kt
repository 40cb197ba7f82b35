/*
 * Serializes LocationMetadata to and from a ByteBuffer as lat and lng doubles, then optional
 * address and venueTitle strings, then an optional livePeriodSecs int. read, allocationSize and
 * write must keep this order in step. read passes the values positionally, so they must also match
 * the order of the constructor's parameters.
 */
package uniffi.messenger

import java.nio.ByteBuffer

public object FfiConverterTypeLocationMetadata: FfiConverterRustBuffer<LocationMetadata> {
    override fun read(buf: ByteBuffer): LocationMetadata {
        return LocationMetadata(
            FfiConverterDouble.read(buf),
            FfiConverterDouble.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalInt.read(buf),
        )
    }

    override fun allocationSize(value: LocationMetadata) = (
            FfiConverterDouble.allocationSize(value.`lat`) +
            FfiConverterDouble.allocationSize(value.`lng`) +
            FfiConverterOptionalString.allocationSize(value.`address`) +
            FfiConverterOptionalString.allocationSize(value.`venueTitle`) +
            FfiConverterOptionalInt.allocationSize(value.`livePeriodSecs`)
    )

    /**
     * lat is written before lng, as read expects; because both are doubles, swapping them raises
     * no error and silently exchanges the coordinates.
     */
    override fun write(value: LocationMetadata, buf: ByteBuffer) {
            FfiConverterDouble.write(value.`lat`, buf)
            FfiConverterDouble.write(value.`lng`, buf)
            FfiConverterOptionalString.write(value.`address`, buf)
            FfiConverterOptionalString.write(value.`venueTitle`, buf)
            FfiConverterOptionalInt.write(value.`livePeriodSecs`, buf)
    }
}
