/*
 * Splits search hits into two ContactInfo lists, contacts and global, and either list may be
 * empty.
 */
package uniffi.messenger

data class ContactSearchResult (
    var `contacts`: List<ContactInfo>,
    var `global`: List<ContactInfo>
) {
    companion object
}
