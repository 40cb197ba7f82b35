/*
 * Adapts a per-item content-type function to the index-based form that the lazy list's items call
 * expects.
 */
package com.selvevik.ui.screens.server

import uniffi.messenger.AdminAdminInfo

internal class AdminItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<AdminAdminInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
