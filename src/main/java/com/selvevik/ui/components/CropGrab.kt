package com.selvevik.ui.components

/** Which part of the crop box is being dragged. */
private enum class CropGrab { None, TopLeft, TopRight, BottomLeft, BottomRight, Inside }
