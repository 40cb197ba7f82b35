/*
 * Checks that a signed-in user who is not an admin never gets a Server tab. The user is signed in
 * with after, so another number's account sits on the same server before it.
 */
package com.selvevik

import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.waitFor
import com.selvevik.testing.waitForText
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Server tab is for server admins only. */
@RunWith(RobolectricTestRunner::class)
class ServerTabTest {
    private val compose = mainActivityRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall())
        .around(SignedIn("+4795100002", after = "+4795100001")).around(compose)

    @Test
    fun aUserWhoIsNoAdminHasNoServerTab() {
        compose.waitForText("Settings")
        // The admin flag comes from the server; give it time to arrive.
        repeat(20) {
            waitFor("a tick") { true }
            Thread.sleep(100)
            assertFalse(compose.hasNodeWithText("Server"))
        }
    }
}
