/*
 * Adds one ListItem per import result to a lazy list, built from the headline, avatar and action
 * slot objects, then a trailing spacer. An add tap passes the row's userId up through onAdd.
 */
package com.selvevik.ui.screens.contacts

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import uniffi.messenger.ContactInfo

internal class ImportResultsList(
    private val results: List<ContactInfo>,
    private val onAdd: (Long) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Rows are keyed by ImportResultKey, and Compose requires these keys to be unique within
        // the list.
        lazyColumn.items(
            items = results,
            key = ImportResultKey,
        ) { info ->
            ListItem(
                headlineContent = ImportResultHeadline(info),
                leadingContent = ImportResultAvatar(info),
                trailingContent = ImportResultAction(info, onAdd),
            )
        }

        // Leaves 32 dp of empty space after the last result.
        lazyColumn.item { Spacer(Modifier.height(32.dp)) }
    }
}
