/*
 * Immutable record of one region's ISO code, localized name, calling code and flag emoji.
 */
package com.selvevik.data.phone

/**
 * When built by PhoneUtil.allCountries, dialCode is always positive, since other regions are
 * filtered out.
 */
data class Country(
    val isoCode: String,
    val displayName: String,
    val dialCode: Int,
    val flagEmoji: String,
)
