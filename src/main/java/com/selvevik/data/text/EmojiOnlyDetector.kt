package com.selvevik.data.text

import java.text.BreakIterator

/**
 * Detects "emoji-only" text and returns the number of grapheme clusters:
 * 1..[MAX_LARGE_EMOJI_COUNT] emoji with no letters/digits/punctuation.
 *
 * Algorithm — pragmatic, not UTS #51 perfect:
 *  1. Trim whitespace, return 0 for blank input.
 *  2. Walk grapheme clusters via [BreakIterator.getCharacterInstance]
 *     (Unicode Default Grapheme Cluster Boundaries: ZWJ joins, VS16
 *     extends, regional-indicator pairs glue). Whitespace clusters are
 *     skipped.
 *  3. For each cluster, the cluster's leading code point must fall in the
 *     hand-written Emoji coverage table below — any Latin "x", digit "5",
 *     CJK ideograph, control char etc. fails the gate immediately.
 *  4. Stop at [MAX_LARGE_EMOJI_COUNT]; longer messages return 0.
 *
 * Accepted ranges (deliberately loose; the rule is "doesn't contain non-
 * emoji", not "is grammatically perfect emoji"):
 *
 *   - U+1F300..U+1F5FF — Misc Symbols and Pictographs
 *   - U+1F600..U+1F64F — Emoticons
 *   - U+1F680..U+1F6FF — Transport and Map
 *   - U+1F700..U+1F77F — Alchemical Symbols
 *   - U+1F780..U+1F7FF — Geometric Shapes Extended
 *   - U+1F800..U+1F8FF — Supplemental Arrows-C
 *   - U+1F900..U+1F9FF — Supplemental Symbols and Pictographs
 *   - U+1FA00..U+1FA6F — Chess Symbols
 *   - U+1FA70..U+1FAFF — Symbols and Pictographs Extended-A
 *   - U+1F1E6..U+1F1FF — Regional Indicators (flags via RI+RI glue)
 *   - U+2600..U+26FF   — Misc Symbols (☀ ⚡ ☂ etc.)
 *   - U+2700..U+27BF   — Dingbats
 *   - U+2300..U+23FF   — Misc Technical (⌚ ⌛ ⏰ etc.)
 *   - U+2B00..U+2BFF   — Misc Symbols and Arrows
 *   - U+3030 U+303D U+3297 U+3299 — wavy dash, part alternation mark,
 *     circled ideographs
 *   - plus a few single emoji code points elsewhere
 *
 * Anything outside these ranges fails on first cluster.
 *
 * No ICU4J dependency.
 */
object EmojiOnlyDetector {

    /**
     * Hard cap on cluster count for large-emoji eligibility. Above this,
     * [count] returns 0.
     */
    const val MAX_LARGE_EMOJI_COUNT = 6

    /**
     * Returns the number of (potential) large emoji in [text], 0 if the
     * text contains anything non-emoji. Null / empty / blank returns 0.
     *
     * "Potential" — we don't verify each cluster is a complete fully-
     * qualified emoji (the UTS #51 property). Skin-tone-modified or
     * ZWJ-joined clusters are accepted as long as the leading code
     * point lands in our coverage table.
     */
    fun count(text: String?): Int {
        // Blank input returns 0 even after trimming, so spaces alone never count as emoji.
        if (text.isNullOrEmpty()) return 0
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return 0

        // Whole grapheme clusters are walked so that a ZWJ sequence, a skin-tone modifier or a
        // flag counts as one emoji.
        val iter = BreakIterator.getCharacterInstance()
        iter.setText(trimmed)

        var pos = iter.first()
        var nextPos = iter.next()
        var clusters = 0

        // DONE ends the loop after the last cluster; every path through the body advances both pos
        // and nextPos, so the loop always ends.
        while (nextPos != BreakIterator.DONE) {
            // Both bounds come from the break iterator, so the substring never splits a surrogate
            // pair.
            val cluster = trimmed.substring(pos, nextPos)
            // Only whitespace between emoji reaches here, because leading and trailing whitespace
            // was trimmed.
            if (cluster.isBlank()) {
                // Whitespace between graphemes is ignored.
                pos = nextPos
                nextPos = iter.next()
                continue
            }
            // Only the first code point is checked. Modifiers, VS16 and ZWJ tails after it are not
            // examined, and codePointAt reads a full surrogate pair.
            if (!isEmojiLeading(cluster.codePointAt(0))) {
                // Non-emoji cluster (Latin / digit / CJK / control).
                // Bail early.
                return 0
            }
            // Counting stops at the seventh emoji, so longer runs return 0 without scanning the
            // rest of the text.
            clusters++
            if (clusters > MAX_LARGE_EMOJI_COUNT) return 0

            pos = nextPos
            nextPos = iter.next()
        }

        // The result is always 0 or 1..MAX_LARGE_EMOJI_COUNT.
        return clusters
    }

    /**
     * Recognises Emoji code points broadly via ranges plus a few
     * singletons. Anything outside them (control chars, ASCII letters,
     * CJK ideographs, Latin extended) returns false.
     */
    @Suppress("NestedBlockDepth")
    private fun isEmojiLeading(cp: Int): Boolean = when {
        // Misc Symbols and Pictographs — 🌀 🔥 etc.
        cp in 0x1F300..0x1F5FF -> true
        // Emoticons — 😀..🙏
        cp in 0x1F600..0x1F64F -> true
        // Transport and Map — 🚀..🛿
        cp in 0x1F680..0x1F6FF -> true
        // Alchemical Symbols
        cp in 0x1F700..0x1F77F -> true
        // Geometric Shapes Extended
        cp in 0x1F780..0x1F7FF -> true
        // Supplemental Arrows-C
        cp in 0x1F800..0x1F8FF -> true
        // Supplemental Symbols and Pictographs — 🤯 🥺 etc.
        cp in 0x1F900..0x1F9FF -> true
        // Chess Symbols + Symbols and Pictographs Extended-A
        cp in 0x1FA00..0x1FA6F -> true
        cp in 0x1FA70..0x1FAFF -> true
        // Regional Indicators — 🇺 — gluing two RI yields a flag
        cp in 0x1F1E6..0x1F1FF -> true
        // Misc Symbols — ☀ ⚡ ☂ etc.
        cp in 0x2600..0x26FF -> true
        // Dingbats — ✂ ✈ ✅ etc.
        cp in 0x2700..0x27BF -> true
        // Misc Technical — ⌚ ⌛ ⏰ etc.
        cp in 0x2300..0x23FF -> true
        // Misc Symbols and Arrows — ⬜ ⬛ ⭐ ⭕ etc.
        cp in 0x2B00..0x2BFF -> true
        // CJK symbols used as emoji
        cp == 0x3030 -> true  // 〰 wavy dash
        cp == 0x303D -> true  // 〽 part alternation mark
        cp == 0x3297 -> true  // ㊗ circled ideograph congratulation
        cp == 0x3299 -> true  // ㊙ circled ideograph secret
        // Specific common emoji outside our ranges (pinned singletons).
        cp == 0x00A9 -> true  // ©
        cp == 0x00AE -> true  // ®
        cp == 0x2122 -> true  // ™
        cp == 0x2139 -> true  // ℹ
        // Part of this is covered by no range above, so it needs its own entries; order in the
        // when does not matter because every branch returns true.
        cp in 0x2194..0x2199 -> true  // ↔ ↕ etc.
        cp in 0x21A9..0x21AA -> true
        cp == 0x231A -> true  // ⌚
        cp == 0x231B -> true  // ⌛
        cp == 0x24C2 -> true  // Ⓜ
        cp in 0x25AA..0x25AB -> true  // ▪ ▫
        cp == 0x25B6 -> true  // ▶
        cp == 0x25C0 -> true  // ◀
        cp in 0x25FB..0x25FE -> true  // ◻ ◼ ◽ ◾
        else -> false
    }

    /**
     * Map an emoji count to an sp font-size value:
     *  - 1–2 emoji → 82 sp
     *  - 3 emoji   → 55 sp
     *  - 4 emoji   → 41 sp
     *  - 5 emoji   → 34 sp
     *  - 6 emoji   → 26 sp
     *  - otherwise → 15 sp
     */
    fun fontSizeSp(count: Int): Int = when (count) {
        // Counts outside 1..6, including the 0 returned for non-emoji text, fall to the normal 15
        // sp size.
        1, 2 -> 82
        3 -> 55
        4 -> 41
        5 -> 34
        6 -> 26
        else -> 15
    }
}
