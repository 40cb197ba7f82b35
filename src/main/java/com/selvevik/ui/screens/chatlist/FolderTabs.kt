/*
 * Shows the scrolling tab row of chat folders. The All tab at index 0 selects no folder, folder i
 * sits at tab i + 1, and an add button closes the row.
 */
package com.selvevik.ui.screens.chatlist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvevik.R
import uniffi.messenger.FolderInfo

/**
 * The folder tabs above the chat list: "All" (no folder) and one tab per folder. A tap selects a
 * folder, a long press edits it; the last tab creates a new one.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun FolderTabs(
    folders: List<FolderInfo>,
    selectedFolderId: Long?,
    onFolderSelect: (Long?) -> Unit,
    onCreateFolder: () -> Unit,
    onEditFolder: (FolderInfo) -> Unit,
) {
    // indexOfFirst gives -1 when no folder matches, so the + 1 maps a null or unknown
    // selectedFolderId to 0, the All tab; the folder at list position 2 becomes tab 3.
    val selected = folders.indexOfFirst { it.id == selectedFolderId } + 1
    ScrollableTabRow(selectedTabIndex = selected, edgePadding = 8.dp) {
        Tab(selected = selected == 0, onClick = { onFolderSelect(null) }, text = { Text(stringResource(R.string.all_chats)) })
        for (folder in folders) {
            // The title text has its own combinedClickable for the long press, and a tap on the
            // text also selects the folder, like the Tab's onClick does for the rest of the tab.
            Tab(
                selected = folder.id == selectedFolderId,
                onClick = { onFolderSelect(folder.id) },
                text = {
                    Text(
                        folder.title,
                        Modifier.combinedClickable(onLongClick = { onEditFolder(folder) }) { onFolderSelect(folder.id) }.padding(4.dp),
                    )
                },
            )
        }
        // The add button is the row's last child, after every folder tab, so it never shifts the
        // indices computed above.
        IconButton(onClick = onCreateFolder) { Icon(Icons.Default.Add, contentDescription = null) }
    }
}
