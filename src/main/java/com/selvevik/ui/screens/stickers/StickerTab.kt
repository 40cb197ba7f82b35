package com.selvevik.ui.screens.stickers

/**
 * Which block of the combined Stickers tab is visible: installed packs,
 * the public catalog, or this account's own packs.
 */
internal enum class StickerTab { INSTALLED, CATALOG, MINE }
