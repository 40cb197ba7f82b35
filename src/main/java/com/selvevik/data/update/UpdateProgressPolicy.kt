package com.selvevik.data.update

/**
 * Пороги времени без прогресса для UI загрузки апдейта: "начали тормозить" и "зависло".
 */
object UpdateProgressPolicy {

    /** Дольше этого без данных — завис. */
    const val STALL_WINDOW_MS: Long = 300_000L

    /** Легкое "идёт медленно" предупреждение — заметно раньше полного зависания. */
    const val HAVING_TROUBLE_WINDOW_MS: Long = 30_000L

    /**
     * Strictly greater: exactly 300_000 ms of silence is not yet stalled, and a negative gap never
     * counts.
     */
    fun isStalled(nowMs: Long, lastProgressAtMs: Long): Boolean =
        nowMs - lastProgressAtMs > STALL_WINDOW_MS

    fun isHavingTrouble(nowMs: Long, lastProgressAtMs: Long): Boolean {
        val silence = nowMs - lastProgressAtMs
        // Only silence from 30_001 to 299_999 ms qualifies, so a stalled download never also shows
        // the trouble warning.
        return silence in (HAVING_TROUBLE_WINDOW_MS + 1)..<STALL_WINDOW_MS
    }
}
