package com.selvevik.ui.screens.chat

import androidx.compose.runtime.snapshots.SnapshotStateMap

/** Stores the current zoom scale of a page. */
internal class PageScaleStore(private val pageScales: SnapshotStateMap<Int, Float>, private val page: Int) : (Float) -> Unit {
  /**
   * Overwrites the previous scale for this page on every call.
   */
  override fun invoke(s: Float) {
    pageScales[page] = s
  }
}
