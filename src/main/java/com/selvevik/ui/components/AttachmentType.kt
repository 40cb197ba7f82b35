/*
 * Enumerates nine attachment kinds, from gallery and video to polls and music.
 */
package com.selvevik.ui.components

enum class AttachmentType { GALLERY, VIDEO, GIF, LOCATION, FILE, POLL, LIST, CONTACT, MUSIC }
