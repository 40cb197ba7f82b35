/*
 * Steps the shared rotation by 270 degrees modulo 360, for example 0 becomes 270 and 90 becomes 0.
 */
package com.selvevik.ui.components

internal class RotateLeftAction(
    private val rotation: androidx.compose.runtime.MutableIntState,
) : () -> Unit {
    override fun invoke() {
        rotation.intValue = (rotation.intValue + 270) % 360
    }
}
