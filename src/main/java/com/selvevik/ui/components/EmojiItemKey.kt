package com.selvevik.ui.components

/** Stable per-cell key built from the section index, the cell index and the emoji. */
internal class EmojiItemKey(
    private val index: Int,
    private val section: EmojiSection,
) : (Int) -> Any {
    /**
     * The emoji is part of the key, so a different emoji at the same position gets a new key.
     */
    override fun invoke(i: Int): Any = "emoji-$index-$i-${section.emojis[i]}"
}
