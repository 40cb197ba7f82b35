/*
 * Two-argument callback that ignores its story id and text.
 */
package com.selvevik.ui.components

private object StoryViewerNoOp2 : (Long, String) -> Unit {
    override fun invoke(storyId: Long, text: String) {}
}
