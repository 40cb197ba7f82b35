package com.selvevik.data.update

sealed class UpdateCheckResult {
    /** No newer version for this platform, or the check failed. */
    object NoUpdate : UpdateCheckResult()
    /**
     * Carries the newer version; both update variants are only produced when it is strictly newer
     * than the installed one.
     */
    data class OptionalUpdate(val info: UpdateInfo) : UpdateCheckResult()
    data class MandatoryUpdate(val info: UpdateInfo) : UpdateCheckResult()
}
