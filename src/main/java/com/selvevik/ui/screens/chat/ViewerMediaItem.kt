/*
 * Models the entries of the chat media viewer and builds that flat list from a chat's loaded
 * messages. buildViewerMediaItems walks the messages in order. Each image or video message becomes
 * one item, and each album becomes one item per album entry. Album entries share the parent
 * message's id, sender, timestamp and the album caption. Messages of any other content type, or
 * whose matching metadata is null, add nothing.
 */
package com.selvevik.ui.screens.chat

import uniffi.messenger.MessageInfo

/**
 * One item in the media viewer. Carries the metadata the viewer needs
 * (dimensions, sender + timestamp, thumbnailId, duration).
 */
data class ViewerMediaItem(
    val messageId: Long,
    val fileId: String,
    val kind: Kind,
    val width: Int,
    val height: Int,
    /** Duration in seconds. */
    val durationSec: Int,
    /** Thumbnail id; may be null. */
    val thumbnailId: String?,
    val senderName: String,
    val timestampSec: Long,
    val caption: String?,
) {
    /**
     * Only two kinds exist, so album entries whose mediaType is anything other than "video" map to
     * IMAGE.
     */
    enum class Kind { IMAGE, VIDEO }
}

/**
 * Flattens a chat's loaded messages into the viewer list — one [ViewerMediaItem] per
 * image/video tile, albums expanded (so a tapped album tile opens *its* sibling at the right
 * index).
 */
internal fun buildViewerMediaItems(messages: List<MessageInfo>): List<ViewerMediaItem> =
    buildList {
        // Output order follows input order, and album entries keep their album order, so an item's
        // index is its viewer position: messages [image, album of 3, video] give indices 0, 1–3
        // and 4.
        for (m in messages) {
            // Content types are matched as exact strings. Other types fall through, since there is
            // no else branch. Blank captions become null.
            when (m.contentType) {
                "image" -> m.imageMetadata?.let { img ->
                    add(
                        ViewerMediaItem(
                            m.id,
                            img.fileId,
                            ViewerMediaItem.Kind.IMAGE,
                            img.width,
                            img.height,
                            0,
                            img.thumbnailId,
                            m.senderName,
                            m.createdAt,
                            img.caption?.rawText?.takeIf { it.isNotBlank() },
                        ),
                    )
                }
                "video" -> m.videoMetadata?.let { vid ->
                    add(
                        ViewerMediaItem(
                            m.id,
                            vid.fileId,
                            ViewerMediaItem.Kind.VIDEO,
                            vid.width,
                            vid.height,
                            vid.duration,
                            vid.thumbnailId,
                            m.senderName,
                            m.createdAt,
                            vid.caption?.rawText?.takeIf { it.isNotBlank() },
                        ),
                    )
                }
                "album" -> m.albumMetadata?.let { album ->
                    for (item in album.items) {
                        // Album entries get width, height and duration of 0. Several entries share
                        // one messageId, so messageId alone does not single out an item.
                        add(
                            ViewerMediaItem(
                                m.id,
                                item.fileId,
                                if (item.mediaType == "video") {
                                    ViewerMediaItem.Kind.VIDEO
                                } else {
                                    ViewerMediaItem.Kind.IMAGE
                                },
                                0,
                                0,
                                0,
                                item.thumbnailId,
                                m.senderName,
                                m.createdAt,
                                album.caption?.rawText?.takeIf { it.isNotBlank() },
                            ),
                        )
                    }
                }
            }
        }
    }
