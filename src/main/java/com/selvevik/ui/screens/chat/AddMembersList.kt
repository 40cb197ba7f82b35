/*
 * Fills a lazy list with the contacts who are not yet in the chat, and every row shares one
 * mutable set of selected user ids.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import uniffi.messenger.ContactInfo

internal class AddMembersList(
    private val contacts: State<List<ContactInfo>>,
    private val existingIds: Set<Long>,
    private val selected: androidx.compose.runtime.MutableState<Set<Long>>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // Only contacts that are not members yet can be added
        val list = contacts.value.filter { it.userId !in existingIds }
        // When there are no contacts, or all of them are already members, a single placeholder row
        // is shown instead.
        if (list.isEmpty()) {
            lazyListScope.item { AddMembersEmptyItem() }
        } else {
            // Keying rows by userId keeps each row's state tied to its contact as the list
            // changes.
            lazyListScope.items(list, key = { it.userId }) { contact ->
                AddMembersItemContent(contact, selected)
            }
        }
    }
}
