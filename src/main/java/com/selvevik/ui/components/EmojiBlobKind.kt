package com.selvevik.ui.components

/** Encoding of an emoji's data blob. */
internal enum class EmojiBlobKind { Tgs, Webm, Static, Unknown }
