// Stand-in for the native messenger core (see lib.rs), for running the app on the JVM: the
// in-memory server per server URL (users, sign-in codes, sessions, chats, members, messages,
// contacts, files, avatars, admin data), the per-db-path local state, the MessengerApi objects,
// and the helpers that turn server state into the records a given viewer sees.

use std::collections::{BTreeMap, HashMap};
use std::hash::{BuildHasher, Hasher};
use std::sync::Mutex;

use crate::wire::*;
use crate::{lock, Err};

pub fn now() -> i64 {
    std::time::SystemTime::now().duration_since(std::time::UNIX_EPOCH).map(|d| d.as_secs() as i64).unwrap_or(0)
}

/// Epoch seconds as an ISO-8601 UTC date-time ("2026-05-21T09:55:58Z"), through the proleptic
/// Gregorian calendar's 400-year eras counted from 0000-03-01.
pub fn iso_utc(secs: i64) -> String {
    let (days, rem) = (secs.div_euclid(86400), secs.rem_euclid(86400));
    let z = days + 719_468;
    let era = z.div_euclid(146_097);
    let doe = z - era * 146_097;
    let yoe = (doe - doe / 1460 + doe / 36_524 - doe / 146_096) / 365;
    let doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    let mp = (5 * doy + 2) / 153;
    let day = doy - (153 * mp + 2) / 5 + 1;
    let month = if mp < 10 { mp + 3 } else { mp - 9 };
    let year = yoe + era * 400 + i64::from(month <= 2);
    format!("{year:04}-{month:02}-{day:02}T{:02}:{:02}:{:02}Z", rem / 3600, rem % 3600 / 60, rem % 60)
}

/// Random bits from std only: SipHash keyed by RandomState (OS-seeded), fed the time, a stack
/// address and a counter.
pub fn rand_u64() -> u64 {
    static COUNTER: std::sync::atomic::AtomicU64 = std::sync::atomic::AtomicU64::new(0);
    let mut h = std::collections::hash_map::RandomState::new().build_hasher();
    let t = std::time::SystemTime::now().duration_since(std::time::UNIX_EPOCH).map(|d| d.as_nanos()).unwrap_or(0);
    let local = 0u8;
    h.write_u128(t);
    h.write_usize(&local as *const u8 as usize);
    h.write_u64(COUNTER.fetch_add(1, std::sync::atomic::Ordering::Relaxed));
    h.finish()
}

pub fn rand_hex(n: usize) -> String {
    let mut s = String::new();
    while s.len() < n {
        s.push_str(&format!("{:016x}", rand_u64()));
    }
    s.truncate(n);
    s
}

pub fn norm_phone(p: &str) -> String {
    let digits: String = p.chars().filter(|c| c.is_ascii_digit()).collect();
    if p.trim_start().starts_with('+') {
        format!("+{digits}")
    } else {
        digits
    }
}

pub fn norm_url(u: &str) -> String {
    u.trim().trim_end_matches('/').to_string()
}

// ---------------------------------------------------------------------------------------------
// Model

#[derive(Default)]
pub struct World {
    pub servers: HashMap<String, Server>,
    pub apis: BTreeMap<u64, ApiObj>,
    pub locals: HashMap<String, Local>,
    pub next_api: u64,
}

pub static WORLD: Mutex<Option<World>> = Mutex::new(None);

/// One MessengerApi object (the pointer Kotlin holds is its id).
#[derive(Default)]
pub struct ApiObj {
    pub server: String,
    pub db_path: String,
    pub user: Option<i64>,
    pub token: Option<String>,
    pub listener: Option<u64>,
    pub listening: bool,
    pub freed: bool,
}

/// What the real core keeps in its local database at `db_path`.
#[derive(Default)]
pub struct Local {
    pub server: String,
    pub user: Option<i64>,
    pub token: Option<String>,
    pub pending: Vec<(i64, String)>,
    pub log_meta: Option<(String, String, String, String)>, // install id, app version, device, os
    pub log_queue: Vec<DebugLogEntry>,
    pub mesh: MeshLocal,
}

/// The offline mesh state of one device (db path): its id, the attached MeshTransport handle, the
/// peers the transports report, envelopes waiting for a carrier, and what arrived over the mesh.
#[derive(Default)]
pub struct MeshLocal {
    pub device_id: Option<Vec<u8>>,
    pub transport: Option<u64>,
    pub peers: Vec<String>,
    pub outbox: Vec<MeshEnvelope>,
    pub inbox: Vec<IncomingMeshMessage>,
    pub tethers: Vec<(String, i64)>,      // forwarder device hex, trusted until
    pub meta_pending: Vec<(String, i64)>, // forwarder device hex, ttl to tell it
    pub tether_clients: Vec<(String, i64)>, // devices that asked this one to forward, until
}

#[derive(Default)]
pub struct Server {
    pub users: BTreeMap<i64, User>,
    pub codes: HashMap<String, PendingCode>,
    pub last_codes: HashMap<String, String>,
    pub sessions: BTreeMap<String, Session>,
    pub chats: BTreeMap<i64, Chat>,
    pub files: HashMap<String, StoredFile>,
    pub avatars: Vec<Avatar>,
    pub audit: Vec<AdminAuditEntryInfo>,
    pub logs: Vec<(i64, String, AdminLogEntryInfo)>, // user, install id, entry
    pub calls: BTreeMap<i64, Call>,
    pub stories: Vec<Story>,
    pub mesh_devices: BTreeMap<String, i64>, // bootstrapped device hex -> its user
    pub envelopes: HashMap<String, i64>,     // mesh envelope client uuid -> message id
    pub packs: BTreeMap<i64, Pack>,
    pub services_checked_at: i64,
    pub update: Option<Release>, // the Android build the server publishes (messenger_stub_publish_update)
    pub clock: i64,              // seconds the server's message clock runs off real time (messenger_stub_set_clock)
    pub next_user: i64,
    pub next_chat: i64,
    pub next_msg: i64,
    pub next_misc: i64,
    pub seq: i64,
}

pub struct Release {
    pub version: String,
    pub apk: Vec<u8>,
    pub sha256: String,
    pub published_at: i64,
}

pub struct PendingCode {
    pub code: String,
    pub hash: String,
    pub sent_at: i64,
}

pub struct Session {
    pub id: String,
    pub user: i64,
    pub device_name: Option<String>,
    pub platform: Option<String>,
    pub os_version: Option<String>,
    pub app_version: Option<String>,
    pub created_at: i64,
    pub last_active: i64,
    pub push_token: Option<(String, String)>,
}

#[derive(Default)]
pub struct User {
    pub id: i64,
    pub phone: String,
    pub first_name: String,
    pub last_name: Option<String>,
    pub username: Option<String>,
    pub bio: Option<String>,
    pub birthday: Option<String>,
    pub birthday_visibility: String,
    pub last_seen_visibility: String,
    pub created_at: i64,
    pub online: bool,
    pub last_seen: Option<i64>,
    pub is_owner: bool,
    pub admin: Option<(Option<i64>, i64)>, // added by, added at
    pub banned_at: Option<i64>,
    pub deleted: bool,
    pub contacts: BTreeMap<i64, (Option<String>, Option<String>)>,
    pub blocked: BTreeMap<i64, i64>,
    pub drafts: BTreeMap<i64, String>,
    pub folders: Vec<FolderInfo>,
    pub pinned_chats: Vec<i64>,
    pub prefs: HashMap<i64, ChatPrefs>,
    pub session_timeout: i64,
}

#[derive(Default, Clone)]
pub struct ChatPrefs {
    pub read_up_to: i64,
    pub cleared_up_to: i64,
    pub muted_until: i64,
    pub archived: bool,
}

pub struct Member {
    pub user: i64,
    pub role: String,
    pub joined_at: i64,
}

#[derive(Default)]
pub struct Chat {
    pub id: i64,
    pub kind: String,
    pub title: String,
    pub description: Option<String>,
    pub creator: Option<i64>,
    pub created_at: i64,
    pub members: Vec<Member>,
    pub messages: Vec<Msg>,
    pub pinned: Vec<i64>,
    pub is_forum: bool,
    pub invites: Vec<ChatInvite>,
    pub last_change_seq: i64,
    pub last_msg_seq: i64,
    pub parent: Option<(i64, i64)>, // threads: parent chat, root message
}

pub struct Call {
    pub chat: i64,
    pub caller: i64,
    pub callee: i64,
    pub has_video: bool,
    pub state: String,
    pub answered_at: Option<i64>,
}

pub struct Story {
    pub id: i64,
    pub user: i64,
    pub file_id: String,
    pub mime: String,
    pub caption: Option<String>,
    pub created_at: i64,
    pub expires_at: i64,
    pub views: Vec<i64>,
    pub reactions: Vec<(i64, String, String)>,
}

#[derive(Default, Clone)]
pub struct Msg {
    pub id: i64,
    pub chat_id: i64,
    pub sender: i64,
    pub kind: String,
    pub text: Option<String>,
    pub formatted: Option<FormattedText>,
    pub file: Option<FileMetadata>,
    pub image: Option<ImageMetadata>,
    pub voice: Option<VoiceMetadata>,
    pub media: Media,
    pub contact: Option<ContactMessageMetadata>,
    pub location: Option<LocationMetadata>,
    pub created_at: i64,
    pub edited_at: Option<i64>,
    pub reply_to: Option<i64>,
    pub forwarded_from: Option<(i64, String)>,
    pub reactions: Vec<(i64, String, String)>, // user, emoji id, emoji type
}

/// A sticker pack: its items and the users who installed it.
pub struct Pack {
    pub id: i64,
    pub short_name: String,
    pub title: String,
    pub owner: i64,
    pub kind: String,
    pub items: Vec<StickerPackItemInfo>,
    pub installed_by: Vec<i64>,
    pub created_at: i64,
}

pub struct StoredFile {
    pub name: String,
    pub mime: String,
    pub data: Vec<u8>,
}

pub struct Avatar {
    pub id: String,
    pub owner_user: Option<i64>,
    pub owner_chat: Option<i64>,
    pub data: Vec<u8>,
    pub created_at: i64,
    pub primary: bool,
}

pub fn last_code(url: &str, phone: &str) -> String {
    let g = lock(&WORLD);
    g.as_ref()
        .and_then(|w| w.servers.get(&norm_url(url)))
        .and_then(|s| s.last_codes.get(&norm_phone(phone)).cloned())
        .unwrap_or_default()
}

/// Sets the server's message clock [seconds] off real time: messages posted from then on carry it.
pub fn set_clock(url: &str, seconds: i64) {
    let mut g = lock(&WORLD);
    g.get_or_insert_with(Default::default).servers.entry(norm_url(url)).or_default().clock = seconds;
}

/// Publishes Android build [version] on the server: 2.5 MiB whose bytes follow from the version.
pub fn publish_update(url: &str, version: &str) {
    let seed = version.bytes().fold(17u32, |h, b| h.wrapping_mul(31).wrapping_add(b as u32));
    let apk: Vec<u8> = (0..5u32 << 19).map(|i| (i.wrapping_mul(2654435761) ^ seed).rotate_left(i % 32) as u8).collect();
    let sha256 = sha256_hex(&apk);
    let mut g = lock(&WORLD);
    let srv = g.get_or_insert_with(Default::default).servers.entry(norm_url(url)).or_default();
    srv.update = Some(Release { version: version.into(), apk, sha256, published_at: now() });
}

/// Damages the published build: its bytes no longer match the sha256 that updatesCheck announces.
pub fn corrupt_update(url: &str) {
    let mut g = lock(&WORLD);
    if let Some(r) = g.get_or_insert_with(Default::default).servers.entry(norm_url(url)).or_default().update.as_mut() {
        r.apk[0] ^= 0xff;
    }
}

/// Moves the last activity of the sessions named [device_name] [secs] seconds into the past.
pub fn idle_sessions(url: &str, device_name: &str, secs: i64) {
    let mut g = lock(&WORLD);
    let srv = g.get_or_insert_with(Default::default).servers.entry(norm_url(url)).or_default();
    for s in srv.sessions.values_mut().filter(|s| s.device_name.as_deref() == Some(device_name)) {
        s.last_active -= secs;
    }
}

/// SHA-256 (FIPS 180-4) as lowercase hex.
pub fn sha256_hex(data: &[u8]) -> String {
    const K: [u32; 64] = [
        0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
        0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
        0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
        0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
        0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
        0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
        0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
        0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2,
    ];
    let mut h: [u32; 8] = [0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19];
    let mut msg = data.to_vec();
    msg.push(0x80);
    while msg.len() % 64 != 56 {
        msg.push(0);
    }
    msg.extend_from_slice(&((data.len() as u64) * 8).to_be_bytes());
    for block in msg.chunks(64) {
        let mut w = [0u32; 64];
        for i in 0..16 {
            w[i] = u32::from_be_bytes(block[i * 4..i * 4 + 4].try_into().unwrap());
        }
        for i in 16..64 {
            let s0 = w[i - 15].rotate_right(7) ^ w[i - 15].rotate_right(18) ^ (w[i - 15] >> 3);
            let s1 = w[i - 2].rotate_right(17) ^ w[i - 2].rotate_right(19) ^ (w[i - 2] >> 10);
            w[i] = w[i - 16].wrapping_add(s0).wrapping_add(w[i - 7]).wrapping_add(s1);
        }
        let [mut a, mut b, mut c, mut d, mut e, mut f, mut g, mut hh] = h;
        for i in 0..64 {
            let t1 = hh.wrapping_add(e.rotate_right(6) ^ e.rotate_right(11) ^ e.rotate_right(25))
                .wrapping_add((e & f) ^ (!e & g)).wrapping_add(K[i]).wrapping_add(w[i]);
            let t2 = (a.rotate_right(2) ^ a.rotate_right(13) ^ a.rotate_right(22)).wrapping_add((a & b) ^ (a & c) ^ (b & c));
            hh = g; g = f; f = e; e = d.wrapping_add(t1); d = c; c = b; b = a; a = t1.wrapping_add(t2);
        }
        for (x, y) in h.iter_mut().zip([a, b, c, d, e, f, g, hh]) {
            *x = x.wrapping_add(y);
        }
    }
    h.iter().map(|x| format!("{x:08x}")).collect()
}

// ---------------------------------------------------------------------------------------------
// Server helpers

pub fn guess_mime(name: &str) -> String {
    let ext = name.rsplit('.').next().unwrap_or("").to_ascii_lowercase();
    match ext.as_str() {
        "jpg" | "jpeg" => "image/jpeg",
        "png" => "image/png",
        "gif" => "image/gif",
        "webp" => "image/webp",
        "mp4" => "video/mp4",
        "mp3" => "audio/mpeg",
        "ogg" | "oga" => "audio/ogg",
        "m4a" => "audio/mp4",
        "pdf" => "application/pdf",
        "txt" => "text/plain",
        "zip" => "application/zip",
        _ => "application/octet-stream",
    }
    .into()
}

impl Server {
    pub fn user(&self, id: i64) -> Result<&User, Err> {
        self.users.get(&id).filter(|u| !u.deleted).ok_or_else(|| Err::Protocol(format!("user {id} not found")))
    }
    pub fn user_mut(&mut self, id: i64) -> Result<&mut User, Err> {
        self.users.get_mut(&id).filter(|u| !u.deleted).ok_or_else(|| Err::Protocol(format!("user {id} not found")))
    }
    pub fn chat(&self, id: i64) -> Result<&Chat, Err> {
        self.chats.get(&id).ok_or_else(|| Err::Protocol(format!("chat {id} not found")))
    }
    pub fn chat_mut(&mut self, id: i64) -> Result<&mut Chat, Err> {
        self.chats.get_mut(&id).ok_or_else(|| Err::Protocol(format!("chat {id} not found")))
    }
    pub fn bump(&mut self) -> i64 {
        self.seq += 1;
        self.seq
    }
    pub fn misc_id(&mut self) -> i64 {
        self.next_misc += 1;
        self.next_misc
    }

    pub fn name(&self, id: i64) -> String {
        match self.users.get(&id) {
            None => format!("User {id}"),
            Some(u) if u.deleted => "Deleted Account".into(),
            Some(u) => {
                let n = format!("{} {}", u.first_name, u.last_name.clone().unwrap_or_default()).trim().to_string();
                if n.is_empty() {
                    u.phone.clone()
                } else {
                    n
                }
            }
        }
    }

    /// The name `viewer` sees for `id`: their own contact name for them if they set one.
    pub fn name_for(&self, viewer: i64, id: i64) -> String {
        if let Some((Some(f), l)) = self.users.get(&viewer).and_then(|v| v.contacts.get(&id)) {
            return format!("{} {}", f, l.clone().unwrap_or_default()).trim().to_string();
        }
        self.name(id)
    }

    pub fn is_contact(&self, owner: i64, other: i64) -> bool {
        self.users.get(&owner).map_or(false, |u| u.contacts.contains_key(&other))
    }

    pub fn primary_avatar(&self, user: Option<i64>, chat: Option<i64>) -> Option<String> {
        self.avatars
            .iter()
            .rev()
            .find(|a| a.primary && ((user.is_some() && a.owner_user == user) || (chat.is_some() && a.owner_chat == chat)))
            .map(|a| a.id.clone())
    }

    pub fn user_info(&self, viewer: i64, u: &User) -> UserInfo {
        let show_phone = viewer == u.id || self.is_contact(u.id, viewer);
        let hide_seen = viewer != u.id && u.last_seen_visibility == "nobody";
        let show_birthday = viewer == u.id || u.birthday_visibility != "nobody";
        UserInfo {
            id: u.id,
            first_name: if u.deleted { "Deleted Account".into() } else { u.first_name.clone() },
            last_name: u.last_name.clone(),
            username: u.username.clone(),
            phone: show_phone.then(|| u.phone.clone()),
            bio: u.bio.clone(),
            birthday: if show_birthday { u.birthday.clone() } else { None },
            birthday_visibility: u.birthday_visibility.clone(),
            primary_avatar_id: self.primary_avatar(Some(u.id), None),
            primary_avatar_stripped: None,
            status: Some(if u.online { "online" } else { "offline" }.into()),
            last_seen: if hide_seen { None } else { u.last_seen },
            last_seen_visibility: u.last_seen_visibility.clone(),
            is_admin: u.admin.is_some(),
            is_owner: u.is_owner,
        }
    }

    pub fn user_brief(&self, id: i64) -> UserBrief {
        let u = self.users.get(&id);
        UserBrief {
            id,
            first_name: u.map(|u| u.first_name.clone()).filter(|s| !s.is_empty()).unwrap_or_else(|| self.name(id)),
            last_name: u.and_then(|u| u.last_name.clone()),
            username: u.and_then(|u| u.username.clone()),
            avatar_url: self.primary_avatar(Some(id), None),
        }
    }

    pub fn contact_info(&self, viewer: i64, id: i64) -> ContactInfo {
        let u = self.users.get(&id);
        let custom = self.users.get(&viewer).and_then(|v| v.contacts.get(&id)).cloned();
        ContactInfo {
            user_id: id,
            first_name: u.map(|u| u.first_name.clone()).unwrap_or_default(),
            last_name: u.and_then(|u| u.last_name.clone()),
            username: u.and_then(|u| u.username.clone()),
            avatar_id: self.primary_avatar(Some(id), None),
            phone: if self.is_contact(id, viewer) || custom.is_some() { u.map(|u| u.phone.clone()) } else { None },
            custom_first_name: custom.as_ref().and_then(|c| c.0.clone()),
            custom_last_name: custom.as_ref().and_then(|c| c.1.clone()),
            is_contact: custom.is_some(),
            is_mutual_contact: custom.is_some() && self.is_contact(id, viewer),
            is_online: u.map_or(false, |u| u.online),
        }
    }

    pub fn prefs(&self, uid: i64, chat: i64) -> ChatPrefs {
        self.users.get(&uid).and_then(|u| u.prefs.get(&chat)).cloned().unwrap_or_default()
    }
    pub fn prefs_mut(&mut self, uid: i64, chat: i64) -> Result<&mut ChatPrefs, Err> {
        Ok(self.user_mut(uid)?.prefs.entry(chat).or_default())
    }

    /// Ends the sessions of [uid] idle for longer than its inactivity timeout.
    pub fn expire_idle_sessions(&mut self, uid: i64) {
        let Some(timeout) = self.users.get(&uid).map(|u| u.session_timeout) else { return };
        let t = now();
        self.sessions.retain(|_, s| s.user != uid || t - s.last_active <= timeout);
    }

    pub fn is_member(&self, uid: i64, chat: i64) -> bool {
        self.chats.get(&chat).map_or(false, |c| c.members.iter().any(|m| m.user == uid))
    }

    pub fn role(&self, uid: i64, chat: i64) -> Option<String> {
        self.chats.get(&chat)?.members.iter().find(|m| m.user == uid).map(|m| m.role.clone())
    }

    pub fn member_chat(&self, uid: i64, chat: i64) -> Result<&Chat, Err> {
        let c = self.chat(chat)?;
        if !c.members.iter().any(|m| m.user == uid) {
            return Err(Err::Protocol(format!("not a member of chat {chat}")));
        }
        Ok(c)
    }

    pub fn require_admin_of(&self, uid: i64, chat: i64) -> Result<(), Err> {
        match self.role(uid, chat).as_deref() {
            Some("owner") | Some("admin") => Ok(()),
            _ => Err(Err::Protocol("chat admin rights required".into())),
        }
    }

    pub fn peer(&self, uid: i64, c: &Chat) -> Option<i64> {
        (c.kind == "private").then(|| c.members.iter().map(|m| m.user).find(|&m| m != uid)).flatten()
    }

    pub fn chat_title(&self, uid: i64, c: &Chat) -> String {
        match c.kind.as_str() {
            "saved" => "Saved Messages".into(),
            "private" => self.peer(uid, c).map(|p| self.name_for(uid, p)).unwrap_or_else(|| c.title.clone()),
            _ => c.title.clone(),
        }
    }

    pub fn visible<'a>(&self, uid: i64, c: &'a Chat) -> impl DoubleEndedIterator<Item = &'a Msg> {
        let cleared = self.prefs(uid, c.id).cleared_up_to;
        c.messages.iter().filter(move |m| m.id > cleared)
    }

    pub fn unread(&self, uid: i64, c: &Chat) -> i64 {
        let p = self.prefs(uid, c.id);
        c.messages.iter().filter(|m| m.id > p.read_up_to.max(p.cleared_up_to) && m.sender != uid).count() as i64
    }

    /// Chats `uid` sees, most recent activity first. A private chat shows up for the peer once
    /// it holds a message.
    pub fn chats_of(&self, uid: i64) -> Vec<&Chat> {
        let mut v: Vec<&Chat> = self
            .chats
            .values()
            .filter(|c| c.members.iter().any(|m| m.user == uid))
            .filter(|c| c.kind != "thread")
            .filter(|c| !(c.kind == "private" && c.creator != Some(uid) && c.messages.is_empty()))
            .collect();
        v.sort_by_key(|c| std::cmp::Reverse(c.messages.last().map_or(c.created_at, |m| m.created_at).max(c.created_at)));
        v
    }

    pub fn chat_info(&self, uid: i64, c: &Chat) -> ChatInfo {
        let last = self.visible(uid, c).last();
        let peer = self.peer(uid, c);
        ChatInfo {
            id: c.id,
            chat_type: c.kind.clone(),
            title: self.chat_title(uid, c),
            unread_count: self.unread(uid, c),
            last_message: last.map(preview),
            last_message_ts: last.map(|m| m.created_at),
            peer_user_id: peer,
            peer_avatar_id: match peer {
                Some(p) => self.primary_avatar(Some(p), None),
                None => self.primary_avatar(None, Some(c.id)),
            },
            peer_avatar_stripped: None,
            pinned_message_id: c.pinned.last().copied(),
            is_forum: c.is_forum,
            comments_count: None,
        }
    }

    pub fn chat_list_item(&self, uid: i64, c: &Chat) -> ChatListItem {
        let i = self.chat_info(uid, c);
        ChatListItem {
            id: i.id,
            chat_type: i.chat_type,
            title: i.title,
            unread_count: i.unread_count,
            last_message_preview: i.last_message,
            last_message_ts: i.last_message_ts,
            peer_user_id: i.peer_user_id,
            peer_avatar_id: i.peer_avatar_id,
            peer_avatar_stripped: None,
            last_message_seq: c.last_msg_seq,
            last_change_seq: c.last_change_seq,
            is_forum: c.is_forum,
        }
    }

    pub fn reactions(&self, uid: i64, m: &Msg) -> Vec<ReactionInfo> {
        let mut out: Vec<ReactionInfo> = Vec::new();
        for (who, id, ty) in &m.reactions {
            let pos = out.iter().position(|r| {
                r.emoji.emoji_type == *ty && (r.emoji.unicode.as_ref() == Some(id) || r.emoji.custom_id.as_ref() == Some(id))
            });
            let r = match pos {
                Some(p) => &mut out[p],
                None => {
                    let unicode = ty == "unicode" || ty == "emoji";
                    out.push(ReactionInfo {
                        emoji: EmojiInfo {
                            emoji_type: ty.clone(),
                            unicode: unicode.then(|| id.clone()),
                            custom_id: (!unicode).then(|| id.clone()),
                            ..Default::default()
                        },
                        ..Default::default()
                    });
                    out.last_mut().unwrap()
                }
            };
            r.count += 1;
            r.is_mine |= *who == uid;
            if r.recent_users.len() < 3 {
                r.recent_users.push(self.user_brief(*who));
            } else {
                r.has_more_users = true;
            }
        }
        out
    }

    pub fn message_info(&self, uid: i64, c: &Chat, m: &Msg) -> MessageInfo {
        let others_read = c.members.iter().any(|x| x.user != uid && self.prefs(x.user, c.id).read_up_to >= m.id);
        let outgoing = m.sender == uid;
        MessageInfo {
            id: m.id,
            chat_id: m.chat_id,
            sender_id: m.sender,
            sender_name: self.name_for(uid, m.sender),
            content_type: m.kind.clone(),
            text_content: m.text.clone(),
            formatted_text: m.formatted.clone(),
            file_metadata: m.file.clone(),
            image_metadata: m.image.clone(),
            media: Media { voice: m.voice.clone(), ..m.media.clone() },
            contact_metadata: m.contact.clone(),
            service_metadata: None,
            location_metadata: m.location.clone(),
            created_at: m.created_at,
            edited_at: m.edited_at,
            is_outgoing: outgoing,
            status: match (outgoing, others_read, self.prefs(uid, c.id).read_up_to >= m.id) {
                (true, true, _) | (false, _, true) => "read",
                (true, false, _) => "sent",
                (false, _, false) => "delivered",
            }
            .into(),
            reply_to: m.reply_to,
            reactions: self.reactions(uid, m),
            forwarded_from_user_id: m.forwarded_from.as_ref().map(|f| f.0),
            forwarded_from_user_name: m.forwarded_from.as_ref().map(|f| f.1.clone()),
            link_preview: None,
        }
    }

    pub fn chat_member(&self, m: &Member) -> ChatMember {
        let u = self.users.get(&m.user);
        let online = u.map_or(false, |u| u.online);
        ChatMember {
            user_id: m.user,
            role: m.role.clone(),
            joined_at: m.joined_at,
            first_name: u.map(|u| u.first_name.clone()).unwrap_or_default(),
            last_name: u.and_then(|u| u.last_name.clone()),
            username: u.and_then(|u| u.username.clone()),
            avatar_id: self.primary_avatar(Some(m.user), None),
            last_seen: u.and_then(|u| if u.last_seen_visibility == "nobody" { None } else { u.last_seen }),
            status: if online { "online" } else { "offline" }.into(),
            is_online: online,
        }
    }

    pub fn members_of(&self, chat: i64) -> Vec<i64> {
        self.chats.get(&chat).map(|c| c.members.iter().map(|m| m.user).collect()).unwrap_or_default()
    }

    /// Users who share a chat with `uid` (they see its presence changes), and `uid` itself.
    pub fn related(&self, uid: i64) -> Vec<i64> {
        let mut v: Vec<i64> = self
            .chats
            .values()
            .filter(|c| c.members.iter().any(|m| m.user == uid))
            .flat_map(|c| c.members.iter().map(|m| m.user))
            .chain(self.users.values().filter(|u| u.contacts.contains_key(&uid)).map(|u| u.id))
            .chain(std::iter::once(uid))
            .collect();
        v.sort();
        v.dedup();
        v
    }

    pub fn audit(&mut self, actor: i64, action: &str, target: Option<i64>, meta: Option<String>) {
        let id = self.audit.len() as i64 + 1;
        self.audit.push(AdminAuditEntryInfo { id, actor_id: actor, action: action.into(), target_id: target, meta, at: now() });
    }
}

pub fn preview(m: &Msg) -> String {
    if let Some(t) = m.text.as_ref().filter(|t| !t.is_empty()) {
        return t.clone();
    }
    match m.kind.as_str() {
        "image" => "Photo".into(),
        "file" => m.file.as_ref().map(|f| f.file_name.clone()).unwrap_or_else(|| "File".into()),
        "location" => "Location".into(),
        "contact" => "Contact".into(),
        k => k.to_string(),
    }
}
