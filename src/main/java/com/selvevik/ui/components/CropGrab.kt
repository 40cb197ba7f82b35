package com.selvevik.ui.components

/** Which part of the crop box is being dragged. */
internal enum class CropGrab { None, TopLeft, TopRight, BottomLeft, BottomRight, Inside }
