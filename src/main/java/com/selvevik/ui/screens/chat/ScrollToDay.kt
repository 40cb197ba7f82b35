package com.selvevik.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Closes the date picker and scrolls to the first row of the chosen day, if any.
internal class ScrollToDay(
  private val reversedRows: List<ChatRow>,
  private val coroutineScope: CoroutineScope,
  private val showDatePicker: MutableState<Boolean>,
  private val listState: LazyListState,
) : (DayKey) -> Unit {
  override fun invoke(targetDay: DayKey) {
    // The picker closes even when the chosen day has no rows.
    setShowDatePicker(showDatePicker, false)
    // rowIndexForDay returns null when no row matches the day, and then no scroll happens.
    val rowIndex = rowIndexForDay(reversedRows, targetDay) ?: return
    // animateScrollToItem suspends, so it runs in a coroutine. The index refers to reversedRows,
    // the same list the lazy list draws.
    coroutineScope.launch { listState.animateScrollToItem(rowIndex) }
  }

}
