package com.selvevik.data.update

import com.selvevik.data.account.AccountSession
import com.selvevik.data.repository.MessengerRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.messenger.InstalledVersion
import uniffi.messenger.PlatformUpdate

/**
 * Polls `updates.check` to decide whether this binary is out of date.
 *
 * The last successfully fetched descriptor is cached and its sha256 is
 * sent as `cachedVersions`; when the server answers `notModified=true`
 * the cached `PlatformUpdate` is used instead of a fresh one.
 */
@Singleton
class UpdateChecker @Inject constructor(
    private val repository: MessengerRepository,
) {
    /** Last successfully fetched `PlatformUpdate` for the current
     *  platform. Null until the first successful poll. */
    @Volatile private var cachedAndroid: PlatformUpdate? = null

    /**
     * Key used both in requests and to pick this platform's entry from the response.
     */
    private val platform: String = "android"

    /** Fetches the backend's latest update descriptor directly, updating
     *  the cached copy. Returns null when the server lists nothing for
     *  this platform. */
    suspend fun fetchServerInfo(): UpdateInfo? {
        val fresh = pollAndCache() ?: return null
        return UpdateInfo(version = fresh.version, buildDate = fresh.buildDate)
    }

    /** Polls through the repository and compares the result with the
     *  installed version. */
    suspend fun check(): UpdateCheckResult {
        val fresh = pollAndCache()
        return interpret(fresh)
    }

    /** Polls through the given session's API with the cached sha256;
     *  any failure of the request yields [UpdateCheckResult.NoUpdate]. */
    suspend fun checkSession(session: AccountSession): UpdateCheckResult {
        // An empty cached hash means no prior descriptor; sending nothing in cachedVersions then
        // forces a full reply.
        val cachedSha = cachedAndroid?.sha256.orEmpty()
        val list = try {
            withContext(Dispatchers.IO) {
                session.api.updatesCheck(
                    installed = listOf(InstalledVersion(platform = platform, version = "1.0.408")),
                    ifNoneMatch = if (cachedSha.isEmpty()) emptyList()
                    else listOf(InstalledVersion(platform = platform, version = cachedSha)),
                )
            }
        } catch (_: Exception) {
            // Network or API errors are swallowed, so callers cannot tell a failed check from
            // being up to date.
            return UpdateCheckResult.NoUpdate
        }
        // The server may list several platforms; only the first entry for this one is used.
        val mine = list.firstOrNull { it.platform == platform }
        return interpret(mergeWithCache(mine))
    }

    private suspend fun pollAndCache(): PlatformUpdate? {
        val cachedSha = cachedAndroid?.sha256.orEmpty()
        val list = repository.updatesCheck(
            installed = mapOf(platform to "1.0.408"),
            ifNoneMatch = if (cachedSha.isEmpty()) emptyMap()
            else mapOf(platform to cachedSha),
        )
        val mine = list.firstOrNull { it.platform == platform }
        return mergeWithCache(mine)
    }

    /** Server returned a real descriptor → overwrite and return it. Server
     *  said `notModified=true` (our cached sha still matches the latest)
     *  → return the cached copy we already have. Nothing for this
     *  platform → null. */
    private fun mergeWithCache(fresh: PlatformUpdate?): PlatformUpdate? = when {
        fresh == null -> null
        // A notModified reply carries no usable descriptor, so the cached copy stands in; if
        // nothing is cached yet this yields null and the caller sees no update.
        fresh.notModified -> cachedAndroid
        else -> {
            // Only full descriptors replace the cache, so its sha256 always belongs to a
            // descriptor the server actually sent.
            cachedAndroid = fresh
            fresh
        }
    }

    private fun interpret(mine: PlatformUpdate?): UpdateCheckResult {
        if (mine == null) return UpdateCheckResult.NoUpdate
        // Check BEFORE mandatory — if the installed version is not older
        // than the published artifact, there's nothing to do.
        if (compareSemver(mine.version, "1.0.408") <= 0) {
            return UpdateCheckResult.NoUpdate
        }
        val info = UpdateInfo(version = mine.version, buildDate = mine.buildDate)
        return if (mine.mandatory) {
            UpdateCheckResult.MandatoryUpdate(info)
        } else {
            UpdateCheckResult.OptionalUpdate(info)
        }
    }

    /** Returns the version/size/sha256/mandatory of the latest Android
     *  artifact, reusing the `updatesCheck`→`PlatformUpdate` merge logic. */
    suspend fun fetchAndroidArtifact(): PlatformArtifact? {
        val fresh = pollAndCache() ?: return null
        return PlatformArtifact(
            version = fresh.version,
            size = fresh.size,
            sha256 = fresh.sha256,
            mandatory = fresh.mandatory,
        )
    }

    /** Dot-separated numeric version compare; non-numeric or missing
     *  parts count as 0. */
    private fun compareSemver(a: String, b: String): Int {
        // Unparseable parts become 0, so "1.0.x" compares like "1.0.0".
        val partsA = a.split(".").map { it.toIntOrNull() ?: 0 }
        val partsB = b.split(".").map { it.toIntOrNull() ?: 0 }
        val max = maxOf(partsA.size, partsB.size)
        for (i in 0 until max) {
            // The shorter list is padded with zeros, so "1.0" equals "1.0.0" and "1.0.409" is
            // newer than "1.0.408".
            val x = partsA.getOrElse(i) { 0 }
            val y = partsB.getOrElse(i) { 0 }
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
