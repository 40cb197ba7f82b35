package com.selvevik.ui.components

/** Stable tab key built from the tab index and the section title. */
object EmojiTabKey : (Int, EmojiSection) -> Any {
    /**
     * Including the title keeps keys distinct when sections at the same index change.
     */
    override fun invoke(i: Int, sec: EmojiSection): Any = "tab-$i-${sec.title}"
}
