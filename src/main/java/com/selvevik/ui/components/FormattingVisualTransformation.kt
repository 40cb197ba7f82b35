package com.selvevik.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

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
