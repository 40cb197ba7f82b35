/*
 * Initialises the session with the access token, device model and Android release, returning the
 * API's success flag.
 */
package com.selvevik.data.account

import android.os.Build

private fun initSessionOk(session: AccountSession, info: AccountInfo): Boolean =
    session.api.initSession(
        info.accessToken,
        Build.MODEL,
        "android",
        "Android ${Build.VERSION.RELEASE}",
        "1.0"
    )
