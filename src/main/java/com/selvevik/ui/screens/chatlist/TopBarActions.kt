/*
 * Renders three icon buttons in the caller's row. Two of them set caller-owned flags to true so
 * the parent can show search or folder creation, and the third calls the settings callback.
 * Nothing here resets the flags.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Top-bar actions (global search, new folder, settings). */
@Composable
internal fun RowScope.TopBarActions(onSettings: () -> Unit, showGlobalSearch: MutableState<Boolean>, creatingFolder: MutableState<Boolean>) {
    // Remembered without keys, so the lambda keeps the first state object passed in and ignores a
    // later different MutableState instance.
    val onSearchClick = remember { { showGlobalSearch.value = true } }
    IconButton(onClick = onSearchClick) {
        Icon(Icons.Default.Search, contentDescription = null)
    }
    // Same keyless pattern for the folder-creation flag.
    val onFolderClick = remember { { creatingFolder.value = true } }
    IconButton(onClick = onFolderClick) {
        Icon(Icons.Default.Add, contentDescription = null)
    }
    IconButton(onClick = onSettings) {
        Icon(Icons.Default.Settings, contentDescription = null)
    }
}
