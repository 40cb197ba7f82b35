/*
 * Yields a segment's text if it is a Text segment, otherwise an empty string.
 */
package com.selvevik.data.repository

import uniffi.messenger.FormattedTextSegment

object PlainSegmentText : (FormattedTextSegment) -> CharSequence {
    override fun invoke(it: FormattedTextSegment): CharSequence =
        (it as? FormattedTextSegment.Text)?.text ?: ""
}
