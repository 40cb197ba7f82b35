package com.selvevik.ui.components

import androidx.compose.ui.text.AnnotatedString

/** One-line preview of a message in the app's markup. TEMP: plain until MessageTextRenderer compiles. */
fun parseFormattedText(text: String): AnnotatedString = AnnotatedString(text)
