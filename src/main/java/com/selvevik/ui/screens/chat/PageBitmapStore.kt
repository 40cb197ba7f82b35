package com.selvevik.ui.screens.chat

import android.graphics.Bitmap
import androidx.compose.runtime.snapshots.SnapshotStateMap

/** Stores the decoded bitmap shown on a page. */
internal class PageBitmapStore(
  private val pageBitmaps: SnapshotStateMap<Int, Bitmap>,
  private val page: Int
) : (Bitmap) -> Unit {
  /**
   * Overwrites any bitmap already stored for this page; the latest decode wins.
   */
  override fun invoke(bmp: Bitmap) {
    pageBitmaps[page] = bmp
  }
}
