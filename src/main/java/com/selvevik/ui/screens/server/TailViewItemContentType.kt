/*
 * Wraps a per-entry content-type function as a lookup by index into the held list.
 */
package com.selvevik.ui.screens.server

import uniffi.messenger.AdminLogEntryInfo

private class TailViewItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<AdminLogEntryInfo>,
) : (Int) -> Any? {
    /**
     * An index outside the list's range throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
