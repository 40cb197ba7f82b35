/*
 * Singleton function that ignores its argument, null included, and always returns null.
 */
package com.selvevik.ui.screens.server

private object TailViewDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
