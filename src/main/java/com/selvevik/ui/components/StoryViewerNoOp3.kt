/*
 * Three-argument callback that ignores all of its arguments when invoked.
 */
package com.selvevik.ui.components

private object StoryViewerNoOp3 : (Long, String, String) -> Unit {
    override fun invoke(storyId: Long, eid: String, etype: String) {}
}
