/*
 * Click handler that closes the contact menu, then opens the system insert-contact screen with the
 * given full name and the contact's phone number.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import uniffi.messenger.ContactMessageMetadata

internal class SaveContactAction(
    private val scope: ColumnScope,
    private val menuOpen: MutableState<Boolean>,
    private val context: Context,
    private val fullName: String,
    private val meta: ContactMessageMetadata,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false

        // An exception from starting the screen, such as no app handling the insert action, is
        // swallowed, so the click does nothing.
        runCatching {
            val intent = Intent(ContactsContract.Intents.Insert.ACTION).apply {
                type = ContactsContract.Contacts.CONTENT_TYPE
                putExtra(ContactsContract.Intents.Insert.NAME, fullName)
                putExtra(ContactsContract.Intents.Insert.PHONE, meta.phone)
            }
            // NEW_TASK lets the start work when context is not an Activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
