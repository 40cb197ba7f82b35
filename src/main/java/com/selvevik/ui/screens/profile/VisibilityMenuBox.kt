/*
 * Draws a dropdown button for choosing birthday visibility. One shared boolean state drives the
 * menu: the icon button sets it true, and dismissing the menu or picking either item sets it
 * false. Each item writes its value, "nobody" or "everyone", to the view model before it closes
 * the menu.
 */
package com.selvevik.ui.screens.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.selvevik.R

class VisibilityMenuBox(
        private val showVisibilityMenu: MutableState<Boolean>,
        private val viewModel: EditProfileViewModel
) {
    @Composable
    operator fun invoke() {
        // The menu sits inside the same Box as the button, so it opens from the button's position.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(
                    onClick = { showVisibilityMenu.value = true },
                    content = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) }
            )
            DropdownMenu(
                    expanded = showVisibilityMenu.value,
                    onDismissRequest = { showVisibilityMenu.value = false }
            ) {
                // Pairs the R.string.only label with the stored value "nobody", which
                // BirthdayVisibilityText maps back to that same label.
                DropdownMenuItem(
                        text = { Text(stringResource(R.string.only)) },
                        onClick = {
                            viewModel.setBirthdayVisibility("nobody")
                            showVisibilityMenu.value = false
                        }
                )
                // Stores "everyone", the only value that BirthdayVisibilityText shows with the
                // everyone label.
                DropdownMenuItem(
                        text = { Text(stringResource(R.string.everyone_2)) },
                        onClick = {
                            viewModel.setBirthdayVisibility("everyone")
                            showVisibilityMenu.value = false
                        }
                )
            }
        }
    }
}
