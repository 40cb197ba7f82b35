/*
 * Builds the dropdown items for the media item on screen: an optional jump-to-message entry, then
 * save-to-gallery and share entries. Each entry's click handler is an action object that first
 * sets menuOpen to false. The pager state and the per-page bitmap and video-path maps go to the
 * save and share actions, which look up the current page only when clicked.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ViewerMenu(
  private val onJumpToMessage: ((Long) -> Unit)?,
  private val current: ViewerMediaItem,
  private val onDismiss: () -> Unit,
  private val menuOpen: MutableState<Boolean>,
  private val context: Context,
  private val pageBitmaps: SnapshotStateMap<Int, Bitmap>,
  private val pagerState: PagerState,
  private val pageVideoPaths: SnapshotStateMap<Int, String>
) {
  @Composable
  fun ColumnScope.Content() {
    // The jump entry is shown only when a callback exists. Because the callback is a private val,
    // the null check smart-casts it.
    if (onJumpToMessage != null) {
      // The action is rebuilt only when the callback, the item or onDismiss changes. menuOpen is
      // not a key.
      DropdownMenuItem(text = { Text("Jump to message") }, onClick = remember(onJumpToMessage, current, onDismiss) { JumpToMessageAction(onJumpToMessage, current, onDismiss, menuOpen) }, leadingIcon = { Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null) })
    }
    // This action is created anew on each recomposition. Which page it saves is decided at click
    // time, not here.
    DropdownMenuItem(text = { Text("Save to gallery") }, onClick = SaveToGalleryAction(context, current, pageBitmaps, pagerState, pageVideoPaths, menuOpen), leadingIcon = { Icon(Icons.Default.KeyboardArrowDown, contentDescription = null) })
    DropdownMenuItem(text = { Text("Share") }, onClick = ShareAction(context, current, pageBitmaps, pagerState, pageVideoPaths, menuOpen), leadingIcon = { Icon(Icons.Default.Share, contentDescription = null) })
  }
}
