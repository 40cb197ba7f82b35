package com.selvevik.ui.screens.chat

/** Stable item keys for the GIF grid, taken from [GifPickerEntry.key]. */
internal val GifPickerEntryKey: (GifPickerEntry) -> Any = GifPickerEntry::key
