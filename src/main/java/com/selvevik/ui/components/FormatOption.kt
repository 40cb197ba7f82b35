package com.selvevik.ui.components

/**
 * Actions offered by the formatting menu of the message text field.
 */
enum class FormatOption {
    /**
     * Inline style actions come first; the entries after SPOILER insert content, strip formatting
     * or act on the clipboard and selection.
     */
    BOLD,
    ITALIC,
    MONO,
    STRIKETHROUGH,
    UNDERLINE,
    QUOTE,
    SPOILER,
    /** Add a link. */
    ADD_LINK,
    /** Insert a date. */
    ADD_DATE,
    /** Remove formatting. */
    PLAIN,
    /** Cut selection to clipboard. */
    CUT,
    /** Copy selection to clipboard. */
    COPY,
    /** Paste clipboard content. */
    PASTE,
    /** Select all in the editor. */
    SELECT_ALL,
}
