/*
 * Renders an edit icon button in the theme's primary color that calls the given callback when
 * tapped. Because it extends RowScope, it can only be placed inside a Row.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvevik.R

@Composable
fun RowScope.ProfileEditButton(onEditProfile: () -> Unit) {
    IconButton(onClick = onEditProfile) {
        // The edit-profile title string also serves as the icon's content description.
        Icon(
            Icons.Filled.Edit,
            stringResource(R.string.edit_profile_title),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
