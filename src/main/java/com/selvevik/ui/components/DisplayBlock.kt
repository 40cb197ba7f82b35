package com.selvevik.ui.components

import androidx.compose.ui.text.AnnotatedString

/** One rendered block in a message body. */
data class DisplayBlock(
    val kind: BlockKind,
    val annotated: AnnotatedString,
    val raw: String? = null
) {
    /**
     * Derived from kind; both are false for every other kind.
     */
    val isQuote: Boolean get() = kind == BlockKind.QUOTE
    val isCode: Boolean get() = kind == BlockKind.CODE
}

/** What a [DisplayBlock] is drawn as: running text, a quote, or a code block. */
enum class BlockKind { INLINE, QUOTE, CODE }
