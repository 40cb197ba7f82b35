/*
 * A key or content-type function that returns null for every input.
 */
package com.selvevik.ui.screens.sessions

object ActiveSessionsNoKey : Function1<Any?, Any?> {
    override fun invoke(
        p1: Any?,
    ) = null
}
