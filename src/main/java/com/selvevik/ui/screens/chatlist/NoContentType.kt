/*
 * Gives every item a null content type, so all items share one type.
 */
package com.selvevik.ui.screens.chatlist

internal val noContentType: (Any?) -> Nothing? = { null }
