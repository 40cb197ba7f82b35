/*
 * Turns chat data into display text: service-event lines, call lengths, the action line for who is
 * typing or sending, and online or last-seen status. The text comes from string resources through
 * Strings.get. Unknown kind or action codes are passed through as raw text. formatChatActionLabel
 * depends on verbFor and verbForPlural, which map the same action codes to singular and plural
 * phrases. No state is kept between calls, but formatPresenceText reads the clock and the default
 * locale each time it runs.
 */
package com.selvevik.ui.screens.chat

import com.selvevik.R
import com.selvevik.data.account.ChatActionState
import com.selvevik.util.Strings
import uniffi.messenger.ServiceMessageMetadata

/**
 * With null metadata the fallback is returned unchanged and no resources are read.
 */
fun serviceMessageText(meta: ServiceMessageMetadata?, fallback: String): String {
    if (meta == null) return fallback
    // A missing or blank actor or target name is replaced by a generic resource string, so every
    // template below gets a non-empty name.
    val actor  = meta.actorName?.takeIf { it.isNotBlank() } ?: Strings.get(R.string.administrator)
    val target = meta.targetUserName?.takeIf { it.isNotBlank() } ?: Strings.get(R.string.user_2)
    // For topic_created and topic_deleted, a template with the topic name is chosen only when text
    // is non-blank. An unknown kind returns the fallback, or the raw kind when the fallback is
    // blank.
    return when (meta.kind) {
        "chat_created"   -> Strings.get(R.string.fmt_050638, actor)
        "title_changed"  -> Strings.get(R.string.fmt_5d2082, actor, meta.text ?: "")
        "user_left"      -> Strings.get(R.string.fmt_8be76f, target)
        "user_added"     -> Strings.get(R.string.fmt_5a064f, actor, target)
        "user_removed"   -> Strings.get(R.string.fmt_8331ab, actor, target)
        "photo_changed"  -> Strings.get(R.string.fmt_394fd1, actor)
        "photo_removed"  -> Strings.get(R.string.fmt_b42ae1, actor)
        "description_changed" -> Strings.get(R.string.fmt_cfbeaf, actor)
        "pinned"         -> Strings.get(R.string.fmt_99c207, actor)
        "topic_created"  -> meta.text?.takeIf { it.isNotBlank() }
                              ?.let { Strings.get(R.string.fmt_4f05e5, actor, it) }
                              ?: Strings.get(R.string.fmt_fa549c, actor)
        "forum_enabled"  -> Strings.get(R.string.fmt_448b5f, actor)
        "forum_disabled" -> Strings.get(R.string.fmt_fdb6ff, actor)
        "user_joined"    -> Strings.get(R.string.fmt_0752b0, target)
        "topic_renamed"  -> Strings.get(R.string.fmt_18c7f0, actor, meta.text ?: "")
        "topic_deleted"  -> meta.text?.takeIf { it.isNotBlank() }
                              ?.let { Strings.get(R.string.fmt_1a9dcf, actor, it) }
                              ?: Strings.get(R.string.fmt_d8eb96, actor)
        else             -> fallback.ifBlank { meta.kind }
    }
}

fun formatCallSecs(s: Int): String {
    // Integer division splits the total. For example, 125 gives m=2 and sec=5 and uses min_sec,
    // while 45 gives m=0 and uses the seconds-only string.
    val m = s / 60; val sec = s % 60
    return if (m > 0) String.format(Strings.get(R.string.min_sec), m, sec)
    else String.format(Strings.get(R.string.sec), sec)
}

fun formatChatActionLabel(
    actions: Map<Long, ChatActionState>,
    isPrivate: Boolean,
    memberNames: Map<Long, String>,
): String? {
    // With no actions the result is null, so the caller can show nothing.
    if (actions.isEmpty()) return null
    // distinct collapses repeated actions, so two users both typing yield one verb.
    val verbs = actions.values.map { verbFor(it.action) }.distinct()
    if (isPrivate) {
        // In a private chat no names are shown, only the verb or verbs followed by an ellipsis.
        return if (verbs.size == 1) "${verbs.first()}…" else "${verbs.joinToString(", ")}…"
    }
    // Sorting by user id makes the order of names independent of map order. A name comes from the
    // action state, then memberNames, then a generic someone string.
    val rows = actions.entries.sortedBy { it.key }.map { (uid, st) ->
        val name = st.userName?.takeIf { it.isNotBlank() }
            ?: memberNames[uid] ?: Strings.get(R.string.someone)
        name to st.action
    }
    return when {
        // A single actor is shown as the name followed by the singular verb.
        rows.size == 1 -> "${rows[0].first} ${verbFor(rows[0].second)}…"
        // If group members do different actions, only the verbs are listed, without names.
        verbs.size > 1 -> "${verbs.joinToString(", ")}…"
        else -> {
            // All rows share one action here, so the plural verb is used. Two rows name both
            // users. Five rows name the first two and pass 3 as the count of the others.
            val verb = verbForPlural(rows[0].second)
            when (rows.size) {
                2    -> Strings.get(R.string.fmt_c4f678, rows[0].first, rows[1].first, verb)
                else -> Strings.get(R.string.fmt_c3d0a8, rows[0].first, rows[1].first, rows.size - 2, verb)
            }
        }
    }
}

/**
 * Any action code not listed is returned as-is as its own label.
 */
fun verbFor(action: String): String = when (action) {
    "typing"           -> Strings.get(R.string.typing_2)
    "record_voice"     -> Strings.get(R.string.recording_voice)
    "record_video_note"-> Strings.get(R.string.recording_video_note_2)
    "upload_photo"     -> Strings.get(R.string.sending_photo)
    "upload_video"     -> Strings.get(R.string.sending_video_2)
    "upload_document"  -> Strings.get(R.string.sending_file_2)
    "upload_voice"     -> Strings.get(R.string.sending_voice)
    "upload_video_note"-> Strings.get(R.string.sending_video_note)
    else               -> action
}

/**
 * Holds the plural forms of the codes in verbFor. The two lists must match, because
 * formatChatActionLabel uses both for the same actions.
 */
fun verbForPlural(action: String): String = when (action) {
    "typing"            -> Strings.get(R.string.are_typing)
    "record_voice"      -> Strings.get(R.string.are_recording_voice)
    "record_video_note" -> Strings.get(R.string.are_recording_video_note)
    "upload_photo"      -> Strings.get(R.string.are_sending_photo)
    "upload_video"      -> Strings.get(R.string.are_sending_video)
    "upload_document"   -> Strings.get(R.string.are_sending_file)
    "upload_voice"      -> Strings.get(R.string.are_sending_voice)
    "upload_video_note" -> Strings.get(R.string.are_sending_video_note)
    else                -> action
}

fun formatPresenceText(isOnline: Boolean?, lastSeen: Long?): String {
    // Online wins over any lastSeen. With no lastSeen, both false and null show offline.
    if (isOnline == true) return Strings.get(R.string.online_3)
    if (lastSeen == null) return Strings.get(R.string.offline_2)

    val now = System.currentTimeMillis() / 1000
    // lastSeen is in epoch seconds, like now. A lastSeen in the future gives a negative diff and
    // shows just now.
    val diff = now - lastSeen
    val date = java.util.Date(lastSeen * 1000)
    val nowCal = java.util.Calendar.getInstance()
    val thenCal = java.util.Calendar.getInstance()
    thenCal.time = date
    val yesterdayCal = java.util.Calendar.getInstance()
    // Checking yesterday by both day-of-year and year still works across New Year, where Dec 31 is
    // yesterday for Jan 1.
    yesterdayCal.add(java.util.Calendar.DAY_OF_YEAR, -1)

    val timeFmt = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
    val dateFmt = java.text.SimpleDateFormat("dd MMM", java.util.Locale.getDefault())
    val fullDateFmt = java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault())

    return when {
        diff < 60L -> Strings.get(R.string.last_seen_just_now)
        // A same calendar day and year shows only the HH:mm time.
        thenCal.get(java.util.Calendar.DAY_OF_YEAR) == nowCal.get(java.util.Calendar.DAY_OF_YEAR) &&
        thenCal.get(java.util.Calendar.YEAR) == nowCal.get(java.util.Calendar.YEAR) ->
            Strings.get(R.string.last_seen_at_time, timeFmt.format(date))
        // anything on the calendar day before today is shown as yesterday
        thenCal.get(java.util.Calendar.DAY_OF_YEAR) == yesterdayCal.get(java.util.Calendar.DAY_OF_YEAR) &&
        thenCal.get(java.util.Calendar.YEAR) == yesterdayCal.get(java.util.Calendar.YEAR) ->
            Strings.get(R.string.last_seen_yesterday_at_time, timeFmt.format(date))
        // Only reached when lastSeen is before yesterday.
        thenCal.get(java.util.Calendar.YEAR) == nowCal.get(java.util.Calendar.YEAR) ->
            Strings.get(R.string.last_seen_on_date, dateFmt.format(date))
        else -> Strings.get(R.string.last_seen_on_date, fullDateFmt.format(date))
    }
}
