package com.selvevik.ui.components

import androidx.compose.ui.text.AnnotatedString

/** Annotated text plus the next free spoiler id. */
data class InlineScanResult(
    val annotated: AnnotatedString,
    val nextSpoilerId: Int,
)
