/*
 * Returns the given chat row's type property and nothing more.
 */
package com.selvevik.ui.screens.chat

internal fun chatRowType(it: ChatRow) = it.type
