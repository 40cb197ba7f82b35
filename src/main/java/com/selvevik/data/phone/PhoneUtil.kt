package com.selvevik.data.phone

import android.content.Context
import android.telephony.TelephonyManager
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.util.Locale

/**
 * Thin wrapper over libphonenumber-android.
 *
 * The `PhoneNumberUtil` instance and the country list are created lazily and
 * cached for the lifetime of the process.
 */
object PhoneUtil {

    @Volatile private var cachedCountries: List<Country>? = null
    @Volatile private var util: PhoneNumberUtil? = null

    fun util(context: Context): PhoneNumberUtil {
        // Fast path without locking; the volatile read sees an instance published by another
        // thread.
        util?.let { return it }
        return synchronized(this) {
            // Re-check under the lock so only one instance is ever stored; the application context
            // avoids holding an activity.
            util ?: PhoneNumberUtil.createInstance(context.applicationContext).also { util = it }
        }
    }

    /**
     * Returns the supported regions, with display names localized to the device's
     * default locale and a flag emoji. Cached after first call.
     */
    fun allCountries(context: Context): List<Country> {
        // Two threads may both build the list on first use; either result is equivalent, so the
        // race only costs work.
        cachedCountries?.let { return it }
        val u = util(context)
        val locale = Locale.getDefault()
        val list = u.supportedRegions.asSequence()
            .map { iso ->
                val name = Locale("", iso).getDisplayCountry(locale).ifBlank { iso }
                Country(
                    isoCode = iso,
                    displayName = name,
                    dialCode = u.getCountryCodeForRegion(iso),
                    flagEmoji = isoToFlag(iso),
                )
            }
            .filter { it.dialCode > 0 }
            .sortedBy { it.displayName.lowercase(locale) }
            .toList()
        // The cache keeps the locale of the first call; a later locale change is not reflected.
        cachedCountries = list
        return list
    }

    /** Picks the most-likely country region based on TelephonyManager + system locale. */
    fun defaultRegion(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Order sets priority: SIM, then network, then system locale. Empty strings are filtered
        // below.
        val candidates = listOfNotNull(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country)
        val supported = util(context).getSupportedRegions()
        return candidates.firstNotNullOfOrNull { iso ->
            iso.uppercase(Locale.ROOT).takeIf { it.isNotBlank() && supported.contains(it) }
        } ?: "US"
    }

    /** Format a (possibly partial) national number as the user types. */
    fun formatAsYouType(context: Context, region: String, nationalDigits: String): String {
        // A fresh formatter per call, cleared and refed from scratch, so deleting digits reformats
        // correctly.
        val formatter = util(context).getAsYouTypeFormatter(region)
        formatter.clear()
        var out = ""
        // Non-digits are skipped; input with no digits yields an empty string.
        for (ch in nationalDigits) if (ch.isDigit()) out = formatter.inputDigit(ch)
        return out
    }

    /** A detected country together with the national number digits. */
    data class DetectResult(val country: Country, val nationalDigits: String)

    /**
     * Try to detect a country + national number from a possibly-international input.
     * Returns null if the input is blank, not a possible number, or its region is not
     * in [allCountries].
     */
    fun detect(context: Context, input: String, defaultRegion: String, allCountries: List<Country>): DetectResult? {
        if (input.isBlank()) return null
        return try {
            val u = util(context)
            val parsed = u.parse(input, defaultRegion)
            if (!u.isPossibleNumber(parsed)) return null
            // Detect the actual region from the country calling code.
            val codeForCode = parsed.getCountryCode()
            val region = u.getRegionCodeForCountryCode(codeForCode)
            val matchingRegions = u.getRegionCodesForCountryCode(codeForCode)
            // When several regions share the calling code, prefer the region derived
            // from the number itself; otherwise fall back to the calling code's main region.
            val isoOfResult = when {
                // A calling code owned by one region needs no number-level lookup, e.g. 44 maps
                // only to GB.
                matchingRegions.size == 1 -> matchingRegions[0]
                else -> u.getRegionCodeForNumber(parsed)?.takeIf { it.length == 2 && it != "ZZ" } ?: region
            } ?: return null
            // A region absent from the given list yields null rather than a country with no entry.
            val full = allCountries.firstOrNull { it.isoCode.equals(isoOfResult, ignoreCase = true) } ?: return null
            DetectResult(full, parsed.getNationalNumber().toString())
        } catch (e: Exception) {
            null
        }
    }

    /** Format an E164 number for display in international format; returns the input if it cannot be parsed. */
    fun formatInternational(context: Context, e164: String): String {
        return try {
            // "ZZ" means no default region, so only input starting with '+' parses.
            val parsed = util(context).parse(e164, "ZZ")
            util(context).format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (e: Exception) { e164 }
    }

    /** Result of parsing a number: the E164 form (null if invalid) and its validity. */
    data class ParseResult(val e164: String?, val isValid: Boolean)

    /** Parse the user-typed national number using the given region. */
    fun parse(context: Context, input: String, region: String): ParseResult {
        return try {
            val parsed = util(context).parse(input, region)
            val valid = util(context).isValidNumber(parsed)
            ParseResult(
                e164 = if (valid) util(context).format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164) else null,
                isValid = valid,
            )
        } catch (e: NumberParseException) {
            ParseResult(null, false)
        }
    }

    private fun isoToFlag(iso: String): String {
        if (iso.length != 2) return ""
        // Each letter becomes a regional indicator symbol: 'A' maps to U+1F1E6, so "US" gives
        // U+1F1FA U+1F1F8.
        val first = Character.toUpperCase(iso[0]).code - 'A'.code + 0x1F1E6
        val second = Character.toUpperCase(iso[1]).code - 'A'.code + 0x1F1E6
        return String(Character.toChars(first)) + String(Character.toChars(second))
    }
}
