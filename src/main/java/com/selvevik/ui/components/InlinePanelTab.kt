package com.selvevik.ui.components

/** Tabs of the inline emoji, GIF and sticker panel. */
internal enum class InlinePanelTab { Emoji, Gif, Stickers }
