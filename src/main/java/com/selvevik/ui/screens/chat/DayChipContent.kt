/*
 * Draws the date chip inside an AnimatedVisibility scope, labelling it from the topDayLabel state.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class DayChipContent(
  private val topDayLabel: State<String?>,
  private val showDatePicker: MutableState<Boolean>,
) {
  @Composable
  fun AnimatedVisibilityScope.Content() {
    // A null label becomes an empty string, so the chip still renders, with no text.
    val topDayLabelValue = readTopDayLabel(topDayLabel) ?: ""
    // Tapping the chip opens the date picker.
    DateChip(topDayLabelValue) {
      setShowDatePicker(showDatePicker, true)
    }
  }

}
