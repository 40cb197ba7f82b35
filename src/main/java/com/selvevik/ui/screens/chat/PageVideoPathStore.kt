package com.selvevik.ui.screens.chat

import androidx.compose.runtime.snapshots.SnapshotStateMap

/** Stores the local video file path of a page. */
internal class PageVideoPathStore(
  private val pageVideoPaths: SnapshotStateMap<Int, String>,
  private val page: Int
) : (String) -> Unit {
  /**
   * Overwrites any path already stored for this page.
   */
  override fun invoke(path: String) {
    pageVideoPaths[page] = path
  }
}
