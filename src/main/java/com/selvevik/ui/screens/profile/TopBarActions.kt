/*
 * Supplies row-scoped action content that shows a small progress spinner while saving and a save
 * button otherwise. Both branches read the state through currentEditProfileState, and the button
 * calls saveProfile through SaveProfileAction.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TopBarActions(
    private val state: State<EditProfileState>,
    private val viewModel: EditProfileViewModel,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        // While isSaving is true the save button is not shown at all, so no further save can start
        // from here.
        if (currentEditProfileState(state).isSaving) {
            // Because size comes before padding, the 8dp end padding is taken from inside the 24dp
            // box and shrinks the spinner rather than adding space after it.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp).padding(end = 8.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            val saveProfile = SaveProfileAction(viewModel)
            // The button is disabled while isLoading is true, and the state is read again here
            // instead of reusing the earlier read.
            IconButton(
                onClick = saveProfile,
                enabled = !currentEditProfileState(state).isLoading,
                content = ComposableSingletons.EditProfileScreenKt.lambda_3,
            )
        }
    }
}
