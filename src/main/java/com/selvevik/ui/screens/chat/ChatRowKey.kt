/*
 * Returns the given chat row's key property and nothing more.
 */
package com.selvevik.ui.screens.chat

internal fun chatRowKey(it: ChatRow) = it.key
