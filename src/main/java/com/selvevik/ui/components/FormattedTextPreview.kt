package com.selvevik.ui.components

import androidx.compose.ui.text.AnnotatedString

/** One-line preview of a message in the app's markup: the text with its inline styles, markers gone. */
fun parseFormattedText(text: String): AnnotatedString = scanInlineForDisplay(text, 0).annotated
