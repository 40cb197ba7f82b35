package com.selvevik.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * Visual transformation for the formatted input field: private-use
 * characters are displayed as single `\u25A3` boxes, and the result is
 * handed to [buildHiddenMarkersTransformation].
 */
internal class FormattingVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Every character in U+E000..U+F8FF is replaced one-for-one by
        // `\u25A3`, so the display keeps one character per placeholder.
        val base = text.text
        // Capacity equals the input length because the loop appends exactly one char per input
        // char.
        val placeholderSubstituted = buildString(capacity = base.length) {
            for (c in base) {
                // The bound 0xF900 is exclusive, so the range ends at U+F8FF, the last private-use
                // code unit of the Basic Multilingual Plane; surrogate halves fall outside it and
                // pass through unchanged.
                if (c.code in 0xE000 until 0xF900) append('\u25A3')
                else append(c)
            }
        }
        // Offsets are unchanged by the substitution, so the offset mapping built downstream stays
        // valid for the original text.
        return buildHiddenMarkersTransformation(placeholderSubstituted)
    }
}

/** Inline markers of the input's markdown, longest first, with the style of what they enclose. */
private val INPUT_MARKERS = listOf(
    "**" to SpanStyle(fontWeight = FontWeight.Bold),
    "__" to SpanStyle(textDecoration = TextDecoration.Underline),
    "~~" to SpanStyle(textDecoration = TextDecoration.LineThrough),
    "||" to SpanStyle(background = Color(0x33808080)),
    "`" to SpanStyle(fontFamily = FontFamily.Monospace),
    "*" to SpanStyle(fontStyle = FontStyle.Italic),
)

/** Markers are kept in the text (so offsets map 1:1) but drawn invisible and narrow. */
private val HIDDEN_MARKER = SpanStyle(color = Color.Transparent, fontSize = 1.sp)

/**
 * Shows the input's markdown as formatting: each closed pair of markers styles its content and the
 * markers themselves are hidden. Characters are never removed, so the offset mapping is identity.
 */
internal fun buildHiddenMarkersTransformation(text: String): TransformedText {
    val styled = buildAnnotatedString {
        append(text)
        var i = 0
        while (i < text.length) {
            val pair = INPUT_MARKERS.firstOrNull { text.startsWith(it.first, i) }
            if (pair == null) {
                i++
                continue
            }
            val (marker, style) = pair
            val close = text.indexOf(marker, i + marker.length)
            if (close <= i + marker.length) {
                i += marker.length
                continue
            }
            addStyle(HIDDEN_MARKER, i, i + marker.length)
            addStyle(style, i + marker.length, close)
            addStyle(HIDDEN_MARKER, close, close + marker.length)
            i = close + marker.length
        }
    }
    return TransformedText(styled, OffsetMapping.Identity)
}
