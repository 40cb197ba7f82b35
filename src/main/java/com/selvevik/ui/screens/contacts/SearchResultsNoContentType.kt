/*
 * Content type function that returns null for any item it is given.
 */
package com.selvevik.ui.screens.contacts

object SearchResultsNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
