package com.selvevik.ui.screens.contacts

import uniffi.messenger.ContactInfo

/**
 * Click handler that passes the captured user's userId to onAdd.
 */
internal class ImportResultAddClick(
    private val onAdd: (Long) -> Unit,
    private val user: ContactInfo,
) : () -> Unit {
    override fun invoke() = onAdd(user.userId)
}
