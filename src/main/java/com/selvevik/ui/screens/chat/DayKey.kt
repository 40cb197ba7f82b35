package com.selvevik.ui.screens.chat

/**
 * Key identifying a calendar day by year and day-of-year.
 */
data class DayKey(val year: Int, val dayOfYear: Int)
