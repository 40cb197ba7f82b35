package com.selvevik.ui.screens.chat

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import com.selvevik.ui.components.buildHiddenMarkersTransformation

/**
 * Extension of [buildHiddenMarkersTransformation] that also recognises
 * Private-Use-Area codepoints (U+E000–U+F8FF), which the composer uses
 * for custom emoji, and shows each of them as a single placeholder char.
 *
 * Every PUA char is replaced 1:1 by U+25A3 before the text is handed to
 * [buildHiddenMarkersTransformation], so the placeholder is treated as
 * ordinary content and keeps a predictable mapping to the source.
 */
internal class CustomEmojiAwareVisualTransformation(
    private val onMapping: (OffsetMapping) -> Unit,
) : VisualTransformation {
    /**
     * Runs on every recomposition, so onMapping is called again each time with a fresh mapping.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        // Every filter() call rebuilds the mapping.
        val raw = text.text

        // 1) Substitute every PUA char with a placeholder so the
        //    underlying helper sees it as opaque content.
        val sb = StringBuilder(raw.length)
        // Each char is a UTF-16 unit and is swapped one for one, so the placeholder string keeps
        // the source length and offsets line up. PUA codepoints are single units, so no surrogate
        // pair is split.
        raw.forEach { ch ->
            sb.append(if (ch.code in 0xE000..0xF8FF) '\u25A3' else ch)
        }

        // 2) Hand off to the standard helper to do the actual marker
        //    scrubbing.
        val delegated = buildHiddenMarkersTransformation(sb.toString())

        // 3) Forward the resulting offset mapping to the caller.
        onMapping(delegated.offsetMapping)
        // The delegated mapping was built on the placeholder text, which is valid for the source
        // only because step 1 keeps every index in place.
        return delegated
    }
}
