/*
 * Click handler that closes the menu and then calls shareCurrent with the context, the item, and
 * the bitmap and video path stored for the pager's current page.
 */
package com.selvevik.ui.screens.chat

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ShareAction(
  private val context: Context,
  private val current: ViewerMediaItem,
  private val pageBitmaps: SnapshotStateMap<Int, Bitmap>,
  private val pagerState: PagerState,
  private val pageVideoPaths: SnapshotStateMap<Int, String>,
  private val menuOpen: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    menuOpen.value = false
    // Both lookups use the current page at click time. Missing entries are passed on as null.
    shareCurrent(
        context,
        current,
        pageBitmaps[pagerState.currentPage],
        pageVideoPaths[pagerState.currentPage]
    )
  }
}
