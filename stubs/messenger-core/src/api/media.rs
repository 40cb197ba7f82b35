// Stand-in for the native messenger core (see lib.rs): media messages (album, video, video note,
// audio, sticker, GIF; voice messages are in api.rs), polls and task lists, and the GIF picker's
// lists. The files are read from the paths the app hands over and kept on the server like any
// upload. The GIF lists are made from the GIFs sent in the user's chats (GIF messages and files of
// type image/gif), one entry per distinct file, the most sent first; search matches the name the
// GIF was first sent under. Their URLs are file:// URLs of copies in the temp folder.

use super::*;

fn caption_of(caption: &Option<FormattedText>) -> Option<String> {
    caption.as_ref().map(|f| f.raw_text.clone()).filter(|t| !t.is_empty())
}

fn post_media(c: &mut Ctx, chat_id: i64, kind: &str, caption: Option<FormattedText>, media: Media) -> Result<i64, Err> {
    let text = caption_of(&caption);
    c.post(chat_id, Msg { kind: kind.into(), text, formatted: caption, media, ..Default::default() })
}

method!(send_album_message(chat_id: i64, file_paths: Vec<String>, caption: Option<FormattedText>) -> i64, |c| {
    if file_paths.is_empty() {
        return proto("an album needs at least one file");
    }
    let mut items = Vec::new();
    for p in &file_paths {
        let (file_id, _, _, mime) = c.store_file(p)?;
        let media_type = if mime.starts_with("video/") { "video" } else { "image" };
        items.push(AlbumItem { file_id, media_type: media_type.into(), ..Default::default() });
    }
    let album = AlbumMetadata { items, caption: caption.clone() };
    post_media(c, chat_id, "album", caption, Media { album: Some(album), ..Default::default() })
});

method!(send_video_message(chat_id: i64, file_path: String, duration: i32, width: i32, height: i32, caption: Option<FormattedText>,
        supports_streaming: bool, has_spoiler: bool) -> i64, |c| {
    let (file_id, _, _, _) = c.store_file(&file_path)?;
    let video = VideoMetadata { file_id, duration, width, height, caption: caption.clone(), supports_streaming, has_spoiler, ..Default::default() };
    post_media(c, chat_id, "video", caption, Media { video: Some(video), ..Default::default() })
});

method!(send_video_note_message(chat_id: i64, file_path: String, duration: i32, length: i32) -> i64, |c| {
    let (file_id, _, _, _) = c.store_file(&file_path)?;
    let note = VideoNoteMetadata { file_id, duration, thumbnail_id: None, length };
    post_media(c, chat_id, "video_note", None, Media { video_note: Some(note), ..Default::default() })
});

method!(send_audio_message(chat_id: i64, file_path: String, duration: i32, title: Option<String>, performer: Option<String>,
        caption: Option<FormattedText>) -> i64, |c| {
    let (file_id, _, _, _) = c.store_file(&file_path)?;
    let audio = AudioMetadata { file_id, duration, title, performer, thumbnail_id: None, caption: caption.clone() };
    post_media(c, chat_id, "audio", caption, Media { audio: Some(audio), ..Default::default() })
});

method!(send_sticker_message(chat_id: i64, file_path: String, width: i32, height: i32, alt: Option<String>) -> i64, |c| {
    let (file_id, _, _, mime_type) = c.store_file(&file_path)?;
    let is_animated = mime_type != "image/webp" && mime_type != "image/png";
    let sticker = StickerMetadata { file_id, width, height, is_animated, mime_type, alt };
    post_media(c, chat_id, "sticker", None, Media { sticker: Some(sticker), ..Default::default() })
});

method!(send_gif_message(chat_id: i64, file_path: String, width: i32, height: i32, duration_ms: i32, caption: Option<FormattedText>) -> i64, |c| {
    let (file_id, _, _, mime_type) = c.store_file(&file_path)?;
    let gif = GifMetadata { file_id, width, height, duration_ms, mime_type, thumbnail_id: None, caption: caption.clone() };
    post_media(c, chat_id, "gif", caption, Media { gif: Some(gif), ..Default::default() })
});

method!(send_poll_message(chat_id: i64, question: String, options: Vec<String>, poll_type: String, allows_multiple_answers: bool,
        correct_option: Option<i32>, explanation: Option<String>, is_public: bool) -> i64, |c| {
    if question.trim().is_empty() || options.iter().filter(|o| !o.trim().is_empty()).count() < 2 {
        return proto("a poll needs a question and at least two options");
    }
    let options = options.into_iter().map(|text| PollOption { text, vote_count: 0, is_selected: false }).collect();
    let poll = PollMetadata { question, options, poll_type, allows_multiple_answers, correct_option, explanation, is_closed: false, total_votes: 0, is_public };
    post_media(c, chat_id, "poll", None, Media { poll: Some(poll), ..Default::default() })
});

method!(send_task_list_message(chat_id: i64, title: String, task_titles: Vec<String>, task_descriptions: Vec<Option<String>>,
        priorities: Vec<String>) -> i64, |c| {
    if task_titles.is_empty() {
        return proto("a task list needs at least one task");
    }
    let tasks = task_titles.into_iter().enumerate().map(|(i, title)| TaskItem {
        id: format!("t{}", i + 1),
        title,
        description: task_descriptions.get(i).cloned().flatten(),
        priority: priorities.get(i).cloned().unwrap_or_else(|| "normal".into()),
        ..Default::default()
    }).collect();
    let task_list = TaskListMetadata { title, tasks };
    post_media(c, chat_id, "task_list", None, Media { task_list: Some(task_list), ..Default::default() })
});

/// The GIFs sent in the viewer's chats, one per distinct file (keyed by its bytes): the name it was
/// first sent under, its latest file id and size, and how often it was sent.
fn sent_gifs(c: &Ctx) -> Result<Vec<(String, String, i32, i32, usize, i64)>, Err> {
    let uid = c.viewer()?;
    let mut out: Vec<(String, String, i32, i32, usize, i64)> = Vec::new();
    let mut keys: Vec<Vec<u8>> = Vec::new();
    for ch in c.srv.chats.values().filter(|ch| ch.members.iter().any(|m| m.user == uid)) {
        for m in c.srv.visible(uid, ch) {
            let (file_id, w, h) = match (&m.media.gif, &m.file) {
                (Some(g), _) => (g.file_id.clone(), g.width, g.height),
                (None, Some(f)) if f.mime_type == "image/gif" => (f.file_id.clone(), 0, 0),
                _ => continue,
            };
            let Some((name, data)) = c.srv.files.get(&file_id).map(|f| (f.name.clone(), &f.data)) else { continue };
            match keys.iter().position(|k| k == data) {
                Some(i) => {
                    let e = &mut out[i];
                    e.4 += 1;
                    if m.id > e.5 {
                        (e.1, e.5) = (file_id, m.id);
                    }
                }
                None => {
                    keys.push(data.clone());
                    out.push((name, file_id, w, h, 1, m.id));
                }
            }
        }
    }
    out.sort_by(|a, b| b.4.cmp(&a.4).then(b.5.cmp(&a.5)));
    Ok(out)
}

fn gif_item(c: &Ctx, (title, file_id, width, height, _, _): (String, String, i32, i32, usize, i64)) -> Option<GifPickerItemInfo> {
    let f = c.srv.files.get(&file_id)?;
    let ext = if f.mime == "image/gif" { "gif" } else { "mp4" };
    let path = std::env::temp_dir().join("messenger-stub-gifs").join(format!("{file_id}.{ext}"));
    if !path.exists() {
        std::fs::create_dir_all(path.parent()?).ok()?;
        std::fs::write(&path, &f.data).ok()?;
    }
    let url = format!("file://{}", path.to_string_lossy());
    Some(GifPickerItemInfo { id: file_id, title, width, height, mp4_url: url.clone(), gif_url: url.clone(), preview_url: url })
}

method!(gifs_trending(limit: Option<i64>, offset: Option<i64>) -> Vec<GifPickerItemInfo>, |c| {
    let v = page(sent_gifs(c)?, limit.unwrap_or(24), offset.unwrap_or(0));
    Ok(v.into_iter().filter_map(|g| gif_item(c, g)).collect())
});

method!(gifs_search(query: String, limit: Option<i64>, offset: Option<i64>) -> Vec<GifPickerItemInfo>, |c| {
    let q = query.trim().to_lowercase();
    let found = sent_gifs(c)?.into_iter().filter(|g| !q.is_empty() && g.0.to_lowercase().contains(&q)).collect();
    let v = page(found, limit.unwrap_or(24), offset.unwrap_or(0));
    Ok(v.into_iter().filter_map(|g| gif_item(c, g)).collect())
});
