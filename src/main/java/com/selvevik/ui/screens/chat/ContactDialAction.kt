/*
 * Click handler that closes the contact menu, then opens the dialer prefilled with the contact's
 * phone number.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import uniffi.messenger.ContactMessageMetadata

internal class ContactDialAction(
    private val scope: ColumnScope,
    private val menuOpen: MutableState<Boolean>,
    private val context: Context,
    private val meta: ContactMessageMetadata,
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false

        // Any exception from starting the dialer, such as no app handling ACTION_DIAL, is
        // swallowed; the menu is already closed either way.
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${meta.phone}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
