package com.selvevik.data.call

import com.selvevik.R
import com.selvevik.util.Strings

/**
 * Presentation decision for a call message row. Parses the tone from the
 * summary text; wording that matches no marker defaults to green.
 */
object CallMessageTone {

    enum class Tint { Red, Amber, Green }

    /** Visual family of the leading glyph. */
    enum class Glyph { CallEnded, CallMissed, Call }

    data class Decision(
        val label: String,
        val glyph: Glyph,
        val tint: Tint,
        /** The summary mentions a video call. */
        val isVideo: Boolean,
    )

    fun resolve(summary: String): Decision {
        val l = summary.lowercase()
        val video = "video" in l
        /**
         * Only the first "<digits>s" run counts; a number too large for Int parses to null and is
         * ignored.
         */
        val dur = Regex("""(\d+)s""").find(summary)
            ?.groupValues?.get(1)?.toIntOrNull()
        // Precedence matters: a missed/declined/busy/no-answer marker wins
        // over any duration; a parsed duration wins over "completed".
        val (label, glyph, tint) = when {
            "missed" in l -> Triple(Strings.get(R.string.missed_call), Glyph.CallMissed, Tint.Red)
            "declined" in l -> Triple(Strings.get(R.string.call_declined), Glyph.CallEnded, Tint.Red)
            "busy" in l -> Triple(Strings.get(R.string.line_busy), Glyph.CallEnded, Tint.Amber)
            "no_answer" in l -> Triple(Strings.get(R.string.no_answer), Glyph.CallMissed, Tint.Amber)
            // A zero duration falls through, so "completed" with "0s" reads as interrupted.
            // Example: "video 75s" gives one minute fifteen seconds, green, isVideo true.
            dur != null && dur > 0 -> Triple(Strings.get(R.string.fmt_4f649f, formatSecs(dur)), Glyph.Call, Tint.Green)
            "completed" in l -> Triple(Strings.get(R.string.call_interrupted), Glyph.CallEnded, Tint.Amber) // ended with no usable duration
            else -> Triple(Strings.get(R.string.call_ended), Glyph.Call, Tint.Green)
        }
        return Decision(label, glyph, tint, video)
    }

    /** Minutes and seconds from one minute up, seconds only below that. */
    private fun formatSecs(s: Int): String {
        // Example: 125 seconds gives m = 2, sec = 5; 45 seconds gives only the seconds form.
        val m = s / 60
        val sec = s % 60
        return if (m > 0) Strings.get(R.string.min_sec).format(m, sec) else Strings.get(R.string.sec).format(sec)
    }
}
