/*
 * Builds composer drafts as TextFieldValue, which holds the text together with a selection.
 */
package com.selvevik.util

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Builds composer drafts in the composer's own text form (mentions are `@name `). */
object MarkdownComposeConverter {
    /**
     * A draft that starts with a mention of [urlName], the cursor after it, as the composer's
     * mention picker inserts it; [displayName] is the name the user is shown under.
     */
    fun mentionToDraft(urlName: String, @Suppress("UNUSED_PARAMETER") displayName: String): TextFieldValue {
        // The trailing space ends the mention, and a collapsed range at text.length puts the
        // cursor after it; for urlName ann the text is "@ann " and the cursor sits at 5.
        val text = "@$urlName "
        return TextFieldValue(text, TextRange(text.length))
    }
}
