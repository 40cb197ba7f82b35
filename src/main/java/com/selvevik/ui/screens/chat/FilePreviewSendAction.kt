/*
 * Captures the caption so a no-argument handler can forward it to onSend.
 */
package com.selvevik.ui.screens.chat

fun FilePreviewSend(caption: String, onSend: (String) -> Unit) = { onSend(caption) }
