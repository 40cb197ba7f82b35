/*
 * Draws one row of the contact picker as a lazy-list item lambda. The index picks a contact, the
 * row shows whether its user id is in the shared selection set, and a tap toggles that id in the
 * view model.
 */
package com.selvevik.ui.screens.newchat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uniffi.messenger.ContactInfo

class ContactRowItem(
    val items: List<ContactInfo>,
    val selected: State<Set<Long>>,
    val viewModel: NewChatViewModel,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        ContactPickRow(
            contact = items[index],
            selected = selected.value.contains(items[index].userId),
            onToggle = { viewModel.toggleSelection(items[index].userId) },
        )
        // The divider is inset 72 dp from the start instead of spanning the full row width.
        HorizontalDivider(modifier = Modifier.padding(start = 72.dp))
    }
}
