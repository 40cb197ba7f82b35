package com.selvevik.ui.components

/** Encoding of an emoji's data blob. */
private enum class EmojiBlobKind { Tgs, Webm, Static, Unknown }
