/*
 * Checks how Screen builds routes. Slashes in a title become underscores and an empty title falls
 * back to the screen's own name, so the title always stays one path segment. A server value is
 * URL-encoded into a server query and left off when none is passed.
 */
package com.selvevik.ui.navigation

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenTest {
    @Test
    fun titlesStayOnePathSegmentAndNeverBlank() {
        assertEquals("chat/7/a_b_c", Screen.Chat.createRoute(7, "a/b/c"))
        assertEquals("chat/7/Chat", Screen.Chat.createRoute(7, ""))
        assertEquals("topics/9/x_y", Screen.Topics.createRoute(9, "x/y"))
        assertEquals("topics/9/Topics", Screen.Topics.createRoute(9, ""))
    }

    @Test
    fun serverQueryIsEncodedAndLeftOffWhenAbsent() {
        assertEquals("peerprofile/5", Screen.PeerProfile.createRoute(5))
        // Colons and slashes are percent-encoded, so the whole URL stays a single query value.
        assertEquals("peerprofile/5?server=wss%3A%2F%2Fh%3A1%2Fws", Screen.PeerProfile.createRoute(5, "wss://h:1/ws"))
        assertEquals("join/tok", Screen.JoinByInvite.createRoute("tok"))
        assertEquals("join/tok?server=h%3A8443", Screen.JoinByInvite.createRoute("tok", "h:8443"))
    }
}
