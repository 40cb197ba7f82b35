/*
 * No-op float callback, used where a (Float) -> Unit is required.
 */
package com.selvevik.ui.screens.chat

internal object VideoNoteNoOpFloatAction : (Float) -> Unit {
    override fun invoke(value: Float) = Unit
}
