/*
 * Click handler that closes the contact menu and copies the contact's phone number to the
 * clipboard as plain text.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import uniffi.messenger.ContactMessageMetadata

internal class CopyPhoneAction(
    private val clipboard: ClipboardManager,
    private val meta: ContactMessageMetadata,
    private val menuOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Closing comes first, so the menu closes even if copying throws.
        menuOpen.value = false
        clipboard.setText(AnnotatedString(meta.phone))
    }
}
