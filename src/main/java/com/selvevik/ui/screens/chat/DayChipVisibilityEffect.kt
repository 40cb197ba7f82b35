package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Shows the day chip while the list scrolls and hides it 1.5 s after scrolling stops.
internal class DayChipVisibilityEffect(
  private val listState: LazyListState,
  private val dayChipVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // collect handles one value at a time. A new scroll state is processed only after the delay
    // for the previous one ends.
    snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
      if (scrolling) {
        dayChipVisible.value = true
      } else {
        // The chip stays visible for 1.5 s after scrolling stops before it is hidden.
        delay(1_500)
        dayChipVisible.value = false
      }
    }
  }

}
