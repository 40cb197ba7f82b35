/*
 * Checks that an admin who is not the owner sees the admin list but gets no controls to change it.
 * The signed-in user is set up with the after number, and madeAdmin has that number's account add
 * the signed-in user as an admin. This runs after sign-in and before the activity starts, so the
 * app loads with the flag already set.
 */
package com.selvevik

import androidx.compose.ui.test.hasContentDescription
import com.selvevik.testing.FreshInstall
import com.selvevik.testing.SignedIn
import com.selvevik.testing.click
import com.selvevik.testing.hasNodeWithText
import com.selvevik.testing.mainActivityRule
import com.selvevik.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An admin whom the owner added sees the Server tab and the admins, but only the owner changes them. */
@RunWith(RobolectricTestRunner::class)
class ServerAdminsNotOwnerTest {
    private val compose = mainActivityRule()
    private val me = SignedIn("+4795200002", after = "+4795200001")
    /**
     * Placed in the chain between sign-in and launch, so the server grants the role before the
     * activity asks for it.
     */
    private val madeAdmin = object : ExternalResource() {
        override fun before() = me.asOther("+4795200001") { it.adminAddAdmin(me.userId) }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshInstall()).around(me).around(madeAdmin).around(compose)

    @Test
    fun anAdminWhoIsNotTheOwnerCannotAddOrRemoveAdmins() {
        compose.waitForText("Server")
        compose.click("Server")
        compose.click("Admins")
        compose.waitForText("Owner")
        compose.waitForText("Administrator")
        // Add admin is matched by content description only, so its absence is checked as an empty
        // node list.
        assertTrue(compose.onAllNodes(hasContentDescription("Add admin")).fetchSemanticsNodes().isEmpty())
        assertTrue(!compose.hasNodeWithText("Remove admin"))
    }
}
