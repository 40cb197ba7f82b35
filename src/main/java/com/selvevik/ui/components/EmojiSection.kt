package com.selvevik.ui.components

/**
 * A single named emoji category with its icon, title and emoji.
 */
internal data class EmojiSection(
    /** Single emoji glyph used as this category's icon. */
    val iconEmoji: String,
    val title: String,
    val emojis: List<String>,
)
