/*
 * Fills the trailing slot of an import result row. Users not yet in contacts get an add button,
 * and the rest get a small, muted "already added" label.
 */
package com.selvevik.ui.screens.contacts

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.selvevik.R

import uniffi.messenger.ContactInfo

internal class ImportResultAction(
    private val user: ContactInfo,
    private val onAdd: (Long) -> Unit,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The branch depends only on isContact of the user captured at construction. The row shows
        // the label only once it is built from data with isContact true.
        if (!user.isContact) {
            TextButton(onClick = ImportResultAddClick(onAdd, user)) {
                Text(stringResource(R.string.add_contact))
            }
        } else {
            Text(
                stringResource(R.string.already_added),
                color = MaterialTheme.colorScheme.outline,
                fontSize = 12.sp
            )
        }
    }
}
