package com.selvevik.ui.screens.chat

/** Default content type for grid items: none. */
internal val GifPickerNullKey: (Any?) -> Any? = { null }
