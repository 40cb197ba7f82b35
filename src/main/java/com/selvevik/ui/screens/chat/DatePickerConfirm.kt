package com.selvevik.ui.screens.chat

import androidx.compose.runtime.MutableState

// Builds "dd.MM.yyyy HH:mm"; the stored month is zero-based.
fun DatePickerConfirm(
    dayDelegate: MutableState<Int>,
    monthDelegate: MutableState<Int>,
    yearDelegate: MutableState<Int>,
    hourDelegate: MutableState<Int>,
    minuteDelegate: MutableState<Int>,
    onDateSelected: (String) -> Unit,
) = {
    val day = dayDelegate.value
    val month = monthDelegate.value
    val year = yearDelegate.value
    val hour = hourDelegate.value
    val minute = minuteDelegate.value
    val dateText = day.toString().padStart(2, '0') + "." +
        (month + 1).toString().padStart(2, '0') + "." +
        year + " " +
        hour.toString().padStart(2, '0') + ":" +
        minute.toString().padStart(2, '0')
    onDateSelected(dateText)
}
