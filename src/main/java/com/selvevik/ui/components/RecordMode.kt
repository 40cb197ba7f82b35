package com.selvevik.ui.components

/** Recording mode: voice or video. */
enum class RecordMode { VOICE, VIDEO }
