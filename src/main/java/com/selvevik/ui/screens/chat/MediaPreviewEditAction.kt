/*
 * Wraps an optional edit callback; the handler does nothing when onEdit is null.
 */
package com.selvevik.ui.screens.chat

fun MediaPreviewEdit(onEdit: (() -> Unit)?) = { onEdit?.invoke() }
