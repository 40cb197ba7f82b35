/*
 * Reads the device address book through ContactsContract and shares invitations. Numbers are
 * reduced to digits and '+', and entries with nothing left are dropped. readPhoneBook keeps each
 * number once, for import. Without READ_CONTACTS the SecurityException is caught, giving an empty
 * list or null instead of a crash.
 */
package com.selvevik.ui.screens.contacts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import com.selvevik.R
import com.selvevik.util.Strings

/** Phone numbers of the device address book (needs READ_CONTACTS), for contactsImport. */
fun readPhoneBook(context: Context): List<String> = readPhoneBookContacts(context).map { it.phone }.distinct()

/** Name and number of every phone entry of the device address book; empty without READ_CONTACTS. */
internal fun readPhoneBookContacts(context: Context): List<PhoneBookContact> = try {
    // This queries every phone row with no filter; the projection order makes column 0 the name
    // and column 1 the number.
    context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
        null, null, null,
    )?.use { c ->
        buildList {
            while (c.moveToNext()) {
                // For example, "+47 (22) 123-45" becomes "+472212345"; a null number becomes ""
                // and is skipped.
                val phone = c.getString(1)?.filter { it.isDigit() || it == '+' }.orEmpty()
                // A null display name is kept as "".
                if (phone.isNotEmpty()) add(PhoneBookContact(c.getString(0).orEmpty(), phone))
            }
        }
    }.orEmpty()
} catch (_: SecurityException) {
    emptyList()
}

/** Photo of the address-book entry with [phone], or null. */
internal fun getPhoneBookPhotoUri(context: Context, phone: String): Uri? = try {
    // The number is URI-encoded into a PhoneLookup filter URI, so the provider does the number
    // matching.
    val lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))
    context.contentResolver.query(lookup, arrayOf(ContactsContract.PhoneLookup.PHOTO_URI), null, null, null)
        ?.use { c -> if (c.moveToFirst()) c.getString(0)?.let(Uri::parse) else null }
} catch (_: SecurityException) {
    null
}

/** Shares an invitation to [contact] naming the server ([serverHost]) to sign in on. */
internal fun inviteContact(context: Context, contact: PhoneBookContact, serverHost: String) {
    // The "address" extra carries the number for apps that read it, and invite_text is formatted
    // with the server host.
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra("address", contact.phone)
        .putExtra(Intent.EXTRA_TEXT, Strings.get(R.string.invite_text, serverHost))
    // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity; its
    // title is null.
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
