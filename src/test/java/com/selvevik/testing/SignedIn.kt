package com.selvevik.testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selvevik.data.StandIn
import com.selvevik.data.prefs.UserPreferences
import com.selvevik.data.server.ServerUrlParser
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * An account signed in on the stand-in before the app starts, as sign-in saves it: the first on a
 * server of the test's own (named after the test method), so the stand-in makes it the server's
 * owner and admin. Goes between [FreshInstall] and the activity rule.
 */
class SignedIn(private val phone: String) : TestRule {
    lateinit var url: String
        private set
    var userId = 0L
        private set

    /** Signs [otherPhone] in on the same server (not in the app) and returns its user id. */
    fun other(otherPhone: String): Long = StandIn.signIn(url, otherPhone, dir).userId

    private val dir: File by lazy { Files.createTempDirectory("signed-in").toFile() }

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            url = ServerUrlParser.parse("${description.methodName.lowercase()}.${description.testClass.simpleName.lowercase()}.test").url
            val account = StandIn.signIn(url, phone, dir)
            userId = account.userId
            runBlocking { UserPreferences(ApplicationProvider.getApplicationContext<Context>()).addOrUpdateAccount(account) }
            base.evaluate()
        }
    }
}
