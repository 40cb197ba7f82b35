/*
 * Hides the date picker when invoked, by passing false to setShowDatePicker.
 */
package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class CloseDatePicker(
  private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    setShowDatePicker(showDatePicker, false)
  }

}
