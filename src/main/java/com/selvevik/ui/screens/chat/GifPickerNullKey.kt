package com.selvevik.ui.screens.chat

/** Default content type for grid items: none. */
private val GifPickerNullKey: (Any?) -> Any? = { null }
