/*
 * Names the two editor modes, drawing and cropping.
 */
package com.selvevik.ui.components

enum class EditorTool { DRAW, CROP }
