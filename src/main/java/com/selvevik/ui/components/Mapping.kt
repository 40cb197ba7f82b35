/*
 * One uniform scale factor shared by both axes, plus separate x and y offsets.
 */
package com.selvevik.ui.components

internal data class Mapping(val scale: Float, val offsetX: Float, val offsetY: Float)
