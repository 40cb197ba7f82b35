/*
 * Holds a crop rectangle whose width and height are edge differences, so left 10 and right 110
 * give width 100.
 */
package com.selvevik.ui.components

/** A rectangle in bitmap pixels: the image editor's crop. */
data class ImageRect(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    val width: Int get() = right - left
    val height: Int get() = bottom - top
}
