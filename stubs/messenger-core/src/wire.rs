// Stand-in for the native messenger core (see lib.rs), for running the app on the JVM: the uniffi
// 0.28 wire format (big-endian, no tags or padding, records as their fields in order) and the
// records the stand-in reads or writes, with field orders taken from the FfiConverterType*.kt
// readers in src/main/java/uniffi/messenger.

use crate::{Err, RustBuffer};

pub struct Rd<'a> {
    b: &'a [u8],
    pos: usize,
}

impl<'a> Rd<'a> {
    pub fn new(b: &'a [u8]) -> Self {
        Rd { b, pos: 0 }
    }
    pub fn take(&mut self, n: usize) -> Result<&'a [u8], Err> {
        if self.pos + n > self.b.len() {
            return Err(Err::Protocol(format!("argument buffer too short ({} + {} > {})", self.pos, n, self.b.len())));
        }
        let s = &self.b[self.pos..self.pos + n];
        self.pos += n;
        Ok(s)
    }
    pub fn done(&self) -> Result<(), Err> {
        if self.pos != self.b.len() {
            return Err(Err::Protocol(format!("{} junk bytes after argument", self.b.len() - self.pos)));
        }
        Ok(())
    }
}

/// A value as it sits inside a RustBuffer.
pub trait Wire: Sized {
    fn put(&self, w: &mut Vec<u8>);
    fn get(r: &mut Rd) -> Result<Self, Err>;
}

macro_rules! wire_num {
    ($($t:ty),*) => {$(
        impl Wire for $t {
            fn put(&self, w: &mut Vec<u8>) { w.extend_from_slice(&self.to_be_bytes()); }
            fn get(r: &mut Rd) -> Result<Self, Err> {
                let s = r.take(std::mem::size_of::<$t>())?;
                Ok(<$t>::from_be_bytes(s.try_into().unwrap()))
            }
        }
    )*};
}
wire_num!(i8, u8, i32, i64, u64, f64);

impl Wire for bool {
    fn put(&self, w: &mut Vec<u8>) {
        w.push(*self as u8);
    }
    fn get(r: &mut Rd) -> Result<Self, Err> {
        Ok(r.take(1)?[0] != 0)
    }
}

impl Wire for String {
    fn put(&self, w: &mut Vec<u8>) {
        (self.len() as i32).put(w);
        w.extend_from_slice(self.as_bytes());
    }
    fn get(r: &mut Rd) -> Result<Self, Err> {
        let n = i32::get(r)?.max(0) as usize;
        Ok(String::from_utf8_lossy(r.take(n)?).into_owned())
    }
}

impl<T: Wire> Wire for Option<T> {
    fn put(&self, w: &mut Vec<u8>) {
        match self {
            None => w.push(0),
            Some(v) => {
                w.push(1);
                v.put(w)
            }
        }
    }
    fn get(r: &mut Rd) -> Result<Self, Err> {
        Ok(if r.take(1)?[0] == 0 { None } else { Some(T::get(r)?) })
    }
}

impl<T: Wire> Wire for Vec<T> {
    fn put(&self, w: &mut Vec<u8>) {
        (self.len() as i32).put(w);
        for v in self {
            v.put(w);
        }
    }
    fn get(r: &mut Rd) -> Result<Self, Err> {
        let n = i32::get(r)?.max(0) as usize;
        (0..n).map(|_| T::get(r)).collect()
    }
}

pub fn to_bytes<T: Wire>(v: &T) -> Vec<u8> {
    let mut w = Vec::new();
    v.put(&mut w);
    w
}

/// How an argument arrives over the C ABI, and how it is turned into a Rust value. Top-level
/// strings are raw UTF-8; every compound value is a serialized RustBuffer. Buffers are consumed.
pub trait FfiArg: Sized {
    type Raw;
    fn lift(raw: Self::Raw) -> Result<Self, Err>;
}

/// How a return value leaves over the C ABI; `zero` is what is returned next to an error status.
pub trait FfiRet {
    type Raw;
    fn lower(self) -> Self::Raw;
    fn zero() -> Self::Raw;
}

macro_rules! ffi_prim {
    ($($t:ty),*) => {$(
        impl FfiArg for $t { type Raw = $t; fn lift(raw: $t) -> Result<Self, Err> { Ok(raw) } }
        impl FfiRet for $t { type Raw = $t; fn lower(self) -> $t { self } fn zero() -> $t { Default::default() } }
    )*};
}
ffi_prim!(i32, i64, f64);

impl FfiArg for bool {
    type Raw = i8;
    fn lift(raw: i8) -> Result<Self, Err> {
        Ok(raw != 0)
    }
}
impl FfiRet for bool {
    type Raw = i8;
    fn lower(self) -> i8 {
        self as i8
    }
    fn zero() -> i8 {
        0
    }
}
impl FfiRet for () {
    type Raw = ();
    fn lower(self) {}
    fn zero() {}
}
impl FfiArg for String {
    type Raw = RustBuffer;
    fn lift(raw: RustBuffer) -> Result<Self, Err> {
        Ok(String::from_utf8_lossy(&raw.into_vec()).into_owned())
    }
}
impl FfiRet for String {
    type Raw = RustBuffer;
    fn lower(self) -> RustBuffer {
        RustBuffer::from_vec(self.into_bytes())
    }
    fn zero() -> RustBuffer {
        RustBuffer::empty()
    }
}

pub fn lift_buf<T: Wire>(raw: RustBuffer) -> Result<T, Err> {
    let v = raw.into_vec();
    let mut r = Rd::new(&v);
    let x = T::get(&mut r)?;
    r.done()?;
    Ok(x)
}

macro_rules! ffi_via_buffer {
    ($([$($g:tt)*] $t:ty),*) => {$(
        impl<$($g)*> FfiArg for $t { type Raw = RustBuffer; fn lift(raw: RustBuffer) -> Result<Self, Err> { lift_buf(raw) } }
        impl<$($g)*> FfiRet for $t {
            type Raw = RustBuffer;
            fn lower(self) -> RustBuffer { RustBuffer::from_vec(to_bytes(&self)) }
            fn zero() -> RustBuffer { RustBuffer::empty() }
        }
    )*};
}
ffi_via_buffer!([T: Wire] Option<T>, [T: Wire] Vec<T>);

/// A record: a struct serialized as its fields in declaration order.
macro_rules! record {
    ($($name:ident { $($f:ident : $t:ty),* $(,)? })*) => {$(
        #[derive(Clone, Debug, Default)]
        pub struct $name { $(pub $f: $t),* }
        impl Wire for $name {
            fn put(&self, _w: &mut Vec<u8>) { $(self.$f.put(_w);)* }
            fn get(_r: &mut Rd) -> Result<Self, Err> { Ok($name { $($f: <$t>::get(_r)?),* }) }
        }
        ffi_via_buffer!([] $name);
    )*};
}

pub type Bytes = Vec<u8>;

record! {
    AlternativeChannel { instance: String, channel_type: String }
    DeviceCertInfo { device_id: String, user_id: i64, issued_at: i64, expires_at: i64, freshly_issued: bool }
    VisibleMeshPeer { device_id_hex: String, user_id: Option<i64>, display_name: Option<String>, has_internet: bool }
    IncomingMeshMessage { client_uuid: String, local_id: i64, chat_id: i64, sender_user_id: i64, plain_text: String, created_at: i64 }
    // the stand-in's own mesh payload: a text message queued on a device without a connection
    MeshEnvelope { server: String, client_uuid: String, chat_id: i64, sender: i64, text: String, created_at: i64 }
    AuthResult {
        success: bool, access_token: Option<String>, user_id: Option<i64>, phone_code_hash: Option<String>,
        timeout_sec: Option<i64>, error_message: Option<String>, channel: Option<String>, instance: Option<String>,
        code_length: Option<i64>, alternatives: Option<Vec<AlternativeChannel>>, is_new: bool,
    }
    SessionInfo {
        id: String, device_name: Option<String>, platform: Option<String>, os_version: Option<String>,
        app_version: Option<String>, last_active: Option<i64>, created_at: i64, is_current: bool,
    }
    SessionsListResult { sessions: Vec<SessionInfo>, inactive_timeout: i64 }
    UserInfo {
        id: i64, first_name: String, last_name: Option<String>, username: Option<String>, phone: Option<String>,
        bio: Option<String>, birthday: Option<String>, birthday_visibility: String, primary_avatar_id: Option<String>,
        primary_avatar_stripped: Option<Bytes>, status: Option<String>, last_seen: Option<i64>,
        last_seen_visibility: String, is_admin: bool, is_owner: bool,
    }
    UserBrief { id: i64, first_name: String, last_name: Option<String>, username: Option<String>, avatar_url: Option<String> }
    PresenceInfo { status: String, last_seen: Option<i64> }
    ProfileUpdateResult { success: bool, error_message: Option<String> }
    UsernameCheckResult { available: bool, reason: Option<String> }
    AvatarInfo { id: String, is_primary: bool, created_at: i64 }
    ContactInfo {
        user_id: i64, first_name: String, last_name: Option<String>, username: Option<String>, avatar_id: Option<String>,
        phone: Option<String>, custom_first_name: Option<String>, custom_last_name: Option<String>,
        is_contact: bool, is_mutual_contact: bool, is_online: bool,
    }
    ContactSearchResult { contacts: Vec<ContactInfo>, global: Vec<ContactInfo> }
    BlockedUser { user_id: i64, first_name: String, last_name: Option<String>, username: Option<String>, avatar_id: Option<String>, created_at: i64 }
    ChatInfo {
        id: i64, chat_type: String, title: String, unread_count: i64, last_message: Option<String>,
        last_message_ts: Option<i64>, peer_user_id: Option<i64>, peer_avatar_id: Option<String>,
        peer_avatar_stripped: Option<Bytes>, pinned_message_id: Option<i64>, is_forum: bool, comments_count: Option<i64>,
    }
    ChatListItem {
        id: i64, chat_type: String, title: String, unread_count: i64, last_message_preview: Option<String>,
        last_message_ts: Option<i64>, peer_user_id: Option<i64>, peer_avatar_id: Option<String>,
        peer_avatar_stripped: Option<Bytes>, last_message_seq: i64, last_change_seq: i64, is_forum: bool,
    }
    ChatListSyncResult { chats: Vec<ChatListItem>, total_count: i64, current_seq: i64 }
    ChatOrg { pinned: Vec<i64>, archived: Vec<i64>, mentions: Vec<i64> }
    ChatPresenceInfo { online: i64, members: i64 }
    ChatMember {
        user_id: i64, role: String, joined_at: i64, first_name: String, last_name: Option<String>,
        username: Option<String>, avatar_id: Option<String>, last_seen: Option<i64>, status: String, is_online: bool,
    }
    ChatMembersInfo {
        chat_id: i64, chat_type: String, title: Option<String>, description: Option<String>, avatar_id: Option<String>,
        creator_id: Option<i64>, my_role: String, muted_until: i64, members: Vec<ChatMember>, is_forum: bool,
    }
    ChatInvite { token: String, created_by: i64, created_at: i64, use_count: i64, revoked_at: Option<i64> }
    DraftEntry { chat_id: i64, text: String }
    FolderInfo { id: i64, title: String, position: i64, chat_ids: Vec<i64> }
    DebugLogEntry { ts: i64, lvl: String, tag: String, msg: String }
    FormattedText { segments: Vec<FormattedTextSegment>, raw_text: String }
    EmojiInfo { emoji_type: String, unicode: Option<String>, short_name: Option<String>, collection: Option<String>, custom_id: Option<String> }
    ReactionInfo { emoji: EmojiInfo, count: i64, is_mine: bool, recent_users: Vec<UserBrief>, has_more_users: bool }
    LinkPreviewInfo { url: String, title: Option<String>, description: Option<String>, image_url: Option<String>, site_name: Option<String> }
    FileMetadata { file_id: String, file_name: String, size: i64, mime_type: String, thumbnail_id: Option<String> }
    ImageMetadata {
        file_id: String, width: i32, height: i32, thumbnail_id: Option<String>, caption: Option<FormattedText>,
        stripped: Option<Bytes>, has_spoiler: bool,
    }
    VoiceMetadata { file_id: String, duration: i32, waveform: Bytes, mime_type: String }
    LocationMetadata { lat: f64, lng: f64, address: Option<String>, venue_title: Option<String>, live_period_secs: Option<i32> }
    AlbumItem {
        file_id: String, media_type: String, thumbnail_id: Option<String>, caption: Option<FormattedText>,
        stripped: Option<Bytes>, width: Option<i32>, height: Option<i32>,
    }
    AlbumMetadata { items: Vec<AlbumItem>, caption: Option<FormattedText> }
    VideoMetadata {
        file_id: String, duration: i32, width: i32, height: i32, thumbnail_id: Option<String>, caption: Option<FormattedText>,
        supports_streaming: bool, stripped: Option<Bytes>, has_spoiler: bool,
    }
    VideoNoteMetadata { file_id: String, duration: i32, thumbnail_id: Option<String>, length: i32 }
    AudioMetadata {
        file_id: String, duration: i32, title: Option<String>, performer: Option<String>, thumbnail_id: Option<String>,
        caption: Option<FormattedText>,
    }
    PollOption { text: String, vote_count: i64, is_selected: bool }
    PollMetadata {
        question: String, options: Vec<PollOption>, poll_type: String, allows_multiple_answers: bool,
        correct_option: Option<i32>, explanation: Option<String>, is_closed: bool, total_votes: i64, is_public: bool,
    }
    TaskItem { id: String, title: String, description: Option<String>, is_completed: bool, priority: String, due_date: Option<i64> }
    TaskListMetadata { title: String, tasks: Vec<TaskItem> }
    StickerMetadata { file_id: String, width: i32, height: i32, is_animated: bool, mime_type: String, alt: Option<String> }
    GifMetadata {
        file_id: String, width: i32, height: i32, duration_ms: i32, mime_type: String, thumbnail_id: Option<String>,
        caption: Option<FormattedText>,
    }
    GifPickerItemInfo { id: String, title: String, width: i32, height: i32, mp4_url: String, gif_url: String, preview_url: String }
    // the media metadata of a message, in MessageInfo's field order (only its content type's is set)
    Media {
        album: Option<AlbumMetadata>, video: Option<VideoMetadata>, video_note: Option<VideoNoteMetadata>,
        audio: Option<AudioMetadata>, voice: Option<VoiceMetadata>, poll: Option<PollMetadata>,
        task_list: Option<TaskListMetadata>, sticker: Option<StickerMetadata>, gif: Option<GifMetadata>,
    }
    ContactMessageMetadata { user_id: i64, first_name: String, last_name: Option<String>, phone: String, username: Option<String> }
    ServiceMessageMetadata {
        kind: String, actor_id: Option<i64>, actor_name: Option<String>, target_user_id: Option<i64>,
        target_user_name: Option<String>, text: Option<String>,
    }
    FileUploadResult { file_id: String, size: i64, mime_type: String }
    SearchHit { msg_id: i64, chat_id: i64, chat_title: String, sender_id: i64, sender_name: String, plain_text: String, created_at: i64 }
    AdminUserInfo {
        id: i64, phone: String, username: Option<String>, first_name: String, last_name: Option<String>,
        last_seen: Option<i64>, banned_at: Option<i64>, is_online: bool, is_owner: bool, created_at: i64,
    }
    AdminAdminInfo { user_id: i64, username: Option<String>, phone: String, first_name: String, added_by: Option<i64>, added_at: i64, is_owner: bool }
    AdminAuditEntryInfo { id: i64, actor_id: i64, action: String, target_id: Option<i64>, meta: Option<String>, at: i64 }
    AdminLogEntryInfo { ts: i64, lvl: String, tag: String, msg: String, app_version: String, os: String, device: String }
    AdminLogOwnerInfo {
        user_id: i64, first_name: Option<String>, username: Option<String>, phone: Option<String>,
        install_count: i64, latest_log_at: i64,
    }
    AdminUserInstallInfo { install_id: String, modified_at: i64, size: i64 }
    AdminStatsInfo { disk_free: i64, disk_total: i64, db_size: i64, logs_size: i64, files_size: i64, avatars_size: i64 }
    AdminServiceInfo {
        type_id: String, name: String, provider_url: String, status: String, error: Option<String>,
        balance: Option<f64>, currency: Option<String>, last_check_at: i64,
    }
    StickerPackItemInfo { id: i64, pack_id: i64, file_id: String, alt_emoji: Option<String>, position: i32 }
    StickerPackInfo {
        id: i64, short_name: String, title: String, owner_user_id: Option<i64>, kind: String,
        thumb_file_id: Option<String>, items: Vec<StickerPackItemInfo>, item_count: i32, installed: bool, created_at: i64,
    }
    InstalledVersion { platform: String, version: String }
    UpdateChunk { data: Bytes, total_size: i64, eof: bool }
    PlatformUpdate {
        platform: String, version: String, build_date: String, size: i64, sha256: String, mime_type: String,
        mandatory: bool, not_modified: bool,
    }
    CallEventInfo {
        call_id: i64, kind: Option<String>, has_video: Option<bool>, caller_user_id: Option<i64>,
        caller_first_name: Option<String>, caller_last_name: Option<String>, state: Option<String>,
        end_reason: Option<String>, device_id: Option<String>, participant_user_id: Option<i64>,
        participant_role: Option<String>, participant_state: Option<String>, audio_muted: Option<bool>,
        video_muted: Option<bool>, hand_raised_at: Option<i64>, signal_payload: Option<Bytes>,
        from_user_id: Option<i64>, file_id: Option<String>, emoji: Option<String>,
    }
    CallInviteResult { call_id: i64, ice_servers_json: String }
    StoryInfo {
        id: i64, user_id: i64, file_id: String, mime_type: String, width: i32, height: i32, caption: Option<String>,
        created_at: i64, expires_at: i64, viewed: bool, view_count: i64, viewer_reaction_id: Option<String>,
        viewer_reaction_type: Option<String>, reaction_count: i64,
    }
    StoryGroupInfo { user_id: i64, user_name: String, avatar_id: Option<String>, stories: Vec<StoryInfo>, all_viewed: bool }
    UpdateEvent {
        event_type: String, chat_id: Option<i64>, msg_id: Option<i64>, content: Option<String>,
        sender_name: Option<String>, sender_id: Option<i64>, created_at: Option<i64>, title: Option<String>,
        chat_type: Option<String>, connected: Option<bool>, user_id: Option<i64>, avatar_id: Option<String>,
        status: Option<String>, last_seen: Option<i64>, reactions: Option<Vec<ReactionInfo>>, reply_to: Option<i64>,
        forwarded_from_user_id: Option<i64>, forwarded_from_user_name: Option<String>,
        call_event: Option<CallEventInfo>, link_preview: Option<LinkPreviewInfo>, action: Option<String>,
        expires_at: Option<i64>, user_name: Option<String>, file_id: Option<String>, size: Option<i64>,
        mime_type: Option<String>, file_name: Option<String>, is_forum: Option<bool>,
    }
}

/// MessageInfo, with the media metadata of its content type (the others absent).
#[derive(Clone, Debug, Default)]
pub struct MessageInfo {
    pub id: i64,
    pub chat_id: i64,
    pub sender_id: i64,
    pub sender_name: String,
    pub content_type: String,
    pub text_content: Option<String>,
    pub formatted_text: Option<FormattedText>,
    pub file_metadata: Option<FileMetadata>,
    pub image_metadata: Option<ImageMetadata>,
    pub media: Media,
    pub contact_metadata: Option<ContactMessageMetadata>,
    pub service_metadata: Option<ServiceMessageMetadata>,
    pub location_metadata: Option<LocationMetadata>,
    pub created_at: i64,
    pub edited_at: Option<i64>,
    pub is_outgoing: bool,
    pub status: String,
    pub reply_to: Option<i64>,
    pub reactions: Vec<ReactionInfo>,
    pub forwarded_from_user_id: Option<i64>,
    pub forwarded_from_user_name: Option<String>,
    pub link_preview: Option<LinkPreviewInfo>,
}

impl Wire for MessageInfo {
    fn put(&self, w: &mut Vec<u8>) {
        self.id.put(w);
        self.chat_id.put(w);
        self.sender_id.put(w);
        self.sender_name.put(w);
        self.content_type.put(w);
        self.text_content.put(w);
        self.formatted_text.put(w);
        self.file_metadata.put(w);
        self.image_metadata.put(w);
        self.media.put(w);
        self.contact_metadata.put(w);
        self.service_metadata.put(w);
        self.location_metadata.put(w);
        self.created_at.put(w);
        self.edited_at.put(w);
        self.is_outgoing.put(w);
        self.status.put(w);
        self.reply_to.put(w);
        self.reactions.put(w);
        self.forwarded_from_user_id.put(w);
        self.forwarded_from_user_name.put(w);
        self.link_preview.put(w);
    }
    fn get(_r: &mut Rd) -> Result<Self, Err> {
        Err(Err::Protocol("MessageInfo is never sent to the core".into()))
    }
}
ffi_via_buffer!([] MessageInfo);

/// FormattedTextSegment: an enum with data, variant index starting at 1.
#[derive(Clone, Debug)]
pub enum FormattedTextSegment {
    Text { text: String, formats: Vec<String> },
    Emoji { collection: String, id: String },
}

impl Wire for FormattedTextSegment {
    fn put(&self, w: &mut Vec<u8>) {
        match self {
            FormattedTextSegment::Text { text, formats } => {
                1i32.put(w);
                text.put(w);
                formats.put(w);
            }
            FormattedTextSegment::Emoji { collection, id } => {
                2i32.put(w);
                collection.put(w);
                id.put(w);
            }
        }
    }
    fn get(r: &mut Rd) -> Result<Self, Err> {
        match i32::get(r)? {
            1 => Ok(FormattedTextSegment::Text { text: String::get(r)?, formats: Vec::get(r)? }),
            2 => Ok(FormattedTextSegment::Emoji { collection: String::get(r)?, id: String::get(r)? }),
            t => Err(Err::Protocol(format!("bad FormattedTextSegment tag {t}"))),
        }
    }
}
