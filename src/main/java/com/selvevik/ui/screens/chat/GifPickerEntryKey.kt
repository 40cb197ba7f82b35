package com.selvevik.ui.screens.chat

/** Stable item keys for the GIF grid, taken from [GifPickerEntry.key]. */
private val GifPickerEntryKey: (GifPickerEntry) -> Any = GifPickerEntry::key
