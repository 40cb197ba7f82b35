// Stand-in for the native messenger core (see lib.rs), for running the app on the JVM: the
// MessengerApi object (constructor, clone, free) and its methods, exported under the symbol names
// UniffiLib.kt declares, with arguments in the order and wire types the Kotlin methods lower them.
// Each call works on the in-memory server of the object's server URL (server.rs); events it
// raises go to the UpdateListener of every signed-in MessengerApi object of the recipients.

use std::ffi::c_void;

use crate::server::*;
use crate::wire::*;
use crate::{call, deliver, lock, release_listener, Err, RustBuffer, RustCallStatus};

// ---------------------------------------------------------------------------------------------
// Call context

pub struct Ctx<'a> {
    pub id: u64,
    pub url: String,
    pub srv: &'a mut Server,
    pub api: &'a mut ApiObj,
    pub local: &'a mut Local,
    pub events: Vec<(i64, UpdateEvent)>,
}

fn ev(t: &str) -> UpdateEvent {
    UpdateEvent { event_type: t.into(), ..Default::default() }
}

fn proto<T>(m: impl Into<String>) -> Result<T, Err> {
    Err(Err::Protocol(m.into()))
}

impl Ctx<'_> {
    /// The signed-in user of this object, with a session the server still accepts.
    fn me(&self) -> Result<i64, Err> {
        let (Some(uid), Some(tok)) = (self.api.user, self.api.token.as_ref()) else {
            return Err(Err::NotConnected("not signed in (no session initialised)".into()));
        };
        if self.srv.sessions.get(tok).map(|s| s.user) != Some(uid) {
            return Err(Err::Auth("session terminated".into()));
        }
        match self.srv.users.get(&uid) {
            Some(u) if u.deleted => Err(Err::Auth("account deleted".into())),
            Some(u) if u.banned_at.is_some() => Err(Err::Auth("account banned".into())),
            Some(_) => Ok(uid),
            None => Err(Err::Auth("unknown user".into())),
        }
    }
    /// The user this object's local database belongs to (for the offline/cached reads).
    fn me_local(&self) -> Option<i64> {
        self.api.user.or(self.local.user).filter(|_| self.local.server == self.api.server || self.api.user.is_some())
    }
    fn viewer(&self) -> Result<i64, Err> {
        self.me_local().ok_or_else(|| Err::NotConnected("not signed in".into()))
    }
    fn server_admin(&self) -> Result<i64, Err> {
        let uid = self.me()?;
        if self.srv.users[&uid].admin.is_none() {
            return Err(Err::Auth("server admin rights required".into()));
        }
        Ok(uid)
    }
    fn emit(&mut self, to: impl IntoIterator<Item = i64>, e: &UpdateEvent) {
        for u in to {
            self.events.push((u, e.clone()));
        }
    }
    fn bind(&mut self, uid: i64, token: &str) {
        self.api.user = Some(uid);
        self.api.token = Some(token.to_string());
        if !self.api.db_path.is_empty() {
            self.local.server = self.api.server.clone();
            self.local.user = Some(uid);
            self.local.token = Some(token.to_string());
        }
    }
    fn set_presence(&mut self, uid: i64, online: bool) {
        let t = now();
        if let Some(u) = self.srv.users.get_mut(&uid) {
            u.online = online;
            u.last_seen = Some(t);
        }
        let e = UpdateEvent {
            user_id: Some(uid),
            status: Some(if online { "online" } else { "offline" }.into()),
            last_seen: Some(t),
            ..ev("user_status_changed")
        };
        let to = self.srv.related(uid);
        self.emit(to, &e);
    }

    /// Stores a message from the signed-in user and raises message_new for every member.
    fn post(&mut self, chat_id: i64, m: Msg) -> Result<i64, Err> {
        let uid = self.me()?;
        self.post_as(uid, chat_id, m)
    }

    /// The same for a message of `uid` that reached the server some other way (the mesh).
    fn post_as(&mut self, uid: i64, chat_id: i64, mut m: Msg) -> Result<i64, Err> {
        let s = &mut *self.srv;
        let c = s.member_chat(uid, chat_id)?;
        if c.kind == "channel" {
            s.require_admin_of(uid, chat_id)?;
        }
        if let Some(p) = s.peer(uid, c) {
            if s.users.get(&p).map_or(false, |u| u.blocked.contains_key(&uid)) {
                return proto("this user has blocked you");
            }
        }
        if let Some(r) = m.reply_to {
            if !c.messages.iter().any(|x| x.id == r) {
                return proto(format!("message {r} to reply to not found"));
            }
        }
        let first_private = c.kind == "private" && c.messages.is_empty();
        s.next_msg += 1;
        let id = s.next_msg;
        let seq = s.bump();
        m.id = id;
        m.chat_id = chat_id;
        m.sender = uid;
        m.created_at = now() + s.clock;
        let c = s.chat_mut(chat_id)?;
        c.messages.push(m.clone());
        c.last_msg_seq = seq;
        c.last_change_seq = seq;
        s.prefs_mut(uid, chat_id)?.read_up_to = id;
        s.user_mut(uid)?.drafts.remove(&chat_id);
        let c = &s.chats[&chat_id];
        let mut out = Vec::new();
        for u in s.members_of(chat_id) {
            if first_private && u != uid {
                let e = UpdateEvent {
                    chat_id: Some(chat_id),
                    title: Some(s.chat_title(u, c)),
                    chat_type: Some(c.kind.clone()),
                    ..ev("chat_created")
                };
                out.push((u, e));
            }
            let e = UpdateEvent {
                chat_id: Some(chat_id),
                msg_id: Some(id),
                content: Some(preview(&m)),
                sender_name: Some(s.name_for(u, uid)),
                sender_id: Some(uid),
                created_at: Some(m.created_at),
                title: Some(s.chat_title(u, c)),
                chat_type: Some(c.kind.clone()),
                reply_to: m.reply_to,
                forwarded_from_user_id: m.forwarded_from.as_ref().map(|f| f.0),
                forwarded_from_user_name: m.forwarded_from.as_ref().map(|f| f.1.clone()),
                file_id: m.file.as_ref().map(|f| f.file_id.clone()).or(m.image.as_ref().map(|i| i.file_id.clone())),
                size: m.file.as_ref().map(|f| f.size),
                mime_type: m.file.as_ref().map(|f| f.mime_type.clone()),
                file_name: m.file.as_ref().map(|f| f.file_name.clone()),
                ..ev("message_new")
            };
            out.push((u, e));
        }
        self.events.extend(out);
        Ok(id)
    }

    fn msg(&self, chat_id: i64, msg_id: i64) -> Result<&Msg, Err> {
        let uid = self.viewer()?;
        let c = self.srv.member_chat(uid, chat_id)?;
        c.messages.iter().find(|m| m.id == msg_id).ok_or_else(|| Err::Protocol(format!("message {msg_id} not found")))
    }

    fn find_msg(&self, msg_id: i64) -> Result<(i64, &Msg), Err> {
        let uid = self.me()?;
        for c in self.srv.chats.values().filter(|c| c.members.iter().any(|m| m.user == uid)) {
            if let Some(m) = c.messages.iter().find(|m| m.id == msg_id) {
                return Ok((c.id, m));
            }
        }
        proto(format!("message {msg_id} not found"))
    }

    fn store_file(&mut self, path: &str) -> Result<(String, String, i64, String), Err> {
        self.me()?;
        let data = std::fs::read(path).map_err(|e| Err::Protocol(format!("cannot read {path}: {e}")))?;
        let name = std::path::Path::new(path).file_name().map(|n| n.to_string_lossy().into_owned()).unwrap_or_default();
        let mime = guess_mime(&name);
        let id = rand_hex(24);
        let size = data.len() as i64;
        self.srv.files.insert(id.clone(), StoredFile { name: name.clone(), mime: mime.clone(), data });
        Ok((id, name, size, mime))
    }

    fn create_chat(&mut self, kind: &str, title: String, others: Vec<i64>) -> Result<i64, Err> {
        let uid = self.me()?;
        let s = &mut *self.srv;
        for o in &others {
            s.user(*o)?;
        }
        s.next_chat += 1;
        // Chat ids never equal a user id: the app takes a chat whose id is its own user id for
        // Saved Messages.
        let id = 1_000_000 + s.next_chat;
        let seq = s.bump();
        let t = now();
        let mut members = vec![Member { user: uid, role: "owner".into(), joined_at: t }];
        for o in others {
            if !members.iter().any(|m| m.user == o) {
                let role = if kind == "private" { "owner" } else { "member" };
                members.push(Member { user: o, role: role.into(), joined_at: t });
            }
        }
        s.chats.insert(
            id,
            Chat {
                id,
                kind: kind.into(),
                title,
                creator: Some(uid),
                created_at: t,
                members,
                last_change_seq: seq,
                ..Default::default()
            },
        );
        let to: Vec<i64> = if kind == "private" { vec![uid] } else { s.members_of(id) };
        for u in to {
            let c = &self.srv.chats[&id];
            let e = UpdateEvent {
                chat_id: Some(id),
                title: Some(self.srv.chat_title(u, c)),
                chat_type: Some(c.kind.clone()),
                ..ev("chat_created")
            };
            self.events.push((u, e));
        }
        Ok(id)
    }

    fn private_chat_with(&mut self, peer: i64) -> Result<i64, Err> {
        let uid = self.me()?;
        if peer == uid {
            return self.saved_chat();
        }
        let existing = self.srv.chats.values().find(|c| {
            c.kind == "private" && c.members.len() == 2 && c.members.iter().any(|m| m.user == uid) && c.members.iter().any(|m| m.user == peer)
        });
        match existing {
            Some(c) => Ok(c.id),
            None => self.create_chat("private", String::new(), vec![peer]),
        }
    }

    fn saved_chat(&mut self) -> Result<i64, Err> {
        let uid = self.me()?;
        match self.srv.chats.values().find(|c| c.kind == "saved" && c.creator == Some(uid)) {
            Some(c) => Ok(c.id),
            None => self.create_chat("saved", "Saved Messages".into(), vec![]),
        }
    }

    fn chat_changed(&mut self, chat_id: i64) -> Result<(), Err> {
        let seq = self.srv.bump();
        self.srv.chat_mut(chat_id)?.last_change_seq = seq;
        let c = &self.srv.chats[&chat_id];
        let mut out = Vec::new();
        for u in self.srv.members_of(chat_id) {
            let e = UpdateEvent {
                chat_id: Some(chat_id),
                title: Some(self.srv.chat_title(u, c)),
                chat_type: Some(c.kind.clone()),
                is_forum: Some(c.is_forum),
                ..ev("chat_updated")
            };
            out.push((u, e));
        }
        self.events.extend(out);
        Ok(())
    }

    fn org_changed(&mut self, uid: i64) {
        self.emit([uid], &ev("chat_org_changed"));
    }

    fn remove_messages(&mut self, chat_id: i64, ids: &[i64]) -> Result<(), Err> {
        let uid = self.me()?;
        let admin = self.srv.require_admin_of(uid, chat_id).is_ok();
        let c = self.srv.member_chat(uid, chat_id)?;
        let private = matches!(c.kind.as_str(), "private" | "saved");
        for id in ids {
            let m = c.messages.iter().find(|m| m.id == *id).ok_or_else(|| Err::Protocol(format!("message {id} not found")))?;
            if m.sender != uid && !admin && !private {
                return proto("only the sender or a chat admin can delete this message");
            }
        }
        let c = self.srv.chat_mut(chat_id)?;
        c.messages.retain(|m| !ids.contains(&m.id));
        c.pinned.retain(|p| !ids.contains(p));
        let members = self.srv.members_of(chat_id);
        for id in ids {
            let e = UpdateEvent { chat_id: Some(chat_id), msg_id: Some(*id), ..ev("message_deleted") };
            self.emit(members.clone(), &e);
        }
        self.chat_changed(chat_id)
    }

    fn pinned_event(&mut self, chat_id: i64) -> Result<(), Err> {
        let c = self.srv.chat(chat_id)?;
        let e = UpdateEvent { chat_id: Some(chat_id), msg_id: Some(c.pinned.last().copied().unwrap_or(0)), ..ev("message_pinned") };
        let to = self.srv.members_of(chat_id);
        self.emit(to, &e);
        Ok(())
    }

    fn mark_read(&mut self, chat_id: i64, up_to: Option<i64>) -> Result<(), Err> {
        let uid = self.me()?;
        let c = self.srv.member_chat(uid, chat_id)?;
        let last = c.messages.last().map_or(0, |m| m.id);
        let target = up_to.unwrap_or(last).min(last);
        let p = self.srv.prefs_mut(uid, chat_id)?;
        if target <= p.read_up_to {
            return Ok(());
        }
        p.read_up_to = target;
        let e = UpdateEvent { chat_id: Some(chat_id), msg_id: Some(target), user_id: Some(uid), ..ev("message_read") };
        let to = self.srv.members_of(chat_id);
        self.emit(to, &e);
        Ok(())
    }

    fn avatars_of(&self, user: Option<i64>, chat: Option<i64>) -> Vec<AvatarInfo> {
        let mut v: Vec<AvatarInfo> = self
            .srv
            .avatars
            .iter()
            .filter(|a| (user.is_some() && a.owner_user == user) || (chat.is_some() && a.owner_chat == chat))
            .map(|a| AvatarInfo { id: a.id.clone(), is_primary: a.primary, created_at: a.created_at })
            .collect();
        v.reverse();
        v
    }

    fn add_avatar(&mut self, user: Option<i64>, chat: Option<i64>, data: Vec<u8>) -> Result<String, Err> {
        if data.is_empty() {
            return proto("empty image");
        }
        for a in self.srv.avatars.iter_mut().filter(|a| a.owner_user == user && a.owner_chat == chat) {
            a.primary = false;
        }
        let id = rand_hex(24);
        self.srv.avatars.push(Avatar { id: id.clone(), owner_user: user, owner_chat: chat, data, created_at: now(), primary: true });
        self.avatar_changed(user, chat)?;
        Ok(id)
    }

    /// After an avatar change: keep one primary (the newest) and tell who sees it.
    fn avatar_changed(&mut self, user: Option<i64>, chat: Option<i64>) -> Result<(), Err> {
        let mine = |a: &Avatar| a.owner_user == user && a.owner_chat == chat;
        if !self.srv.avatars.iter().any(|a| mine(a) && a.primary) {
            if let Some(a) = self.srv.avatars.iter_mut().rev().find(|a| mine(a)) {
                a.primary = true;
            }
        }
        match (user, chat) {
            (Some(u), _) => {
                let e = UpdateEvent { user_id: Some(u), avatar_id: self.srv.primary_avatar(Some(u), None), ..ev("user_avatar_changed") };
                let to = self.srv.related(u);
                self.emit(to, &e);
                Ok(())
            }
            (None, Some(c)) => self.chat_changed(c),
            _ => Ok(()),
        }
    }

    fn avatar_owner_check(&self, avatar_id: &str) -> Result<(Option<i64>, Option<i64>), Err> {
        let uid = self.me()?;
        let a = self.srv.avatars.iter().find(|a| a.id == avatar_id).ok_or_else(|| Err::Protocol("avatar not found".into()))?;
        match (a.owner_user, a.owner_chat) {
            (Some(u), _) if u == uid => {}
            (_, Some(c)) => self.srv.require_admin_of(uid, c)?,
            _ => return proto("not your avatar"),
        }
        Ok((a.owner_user, a.owner_chat))
    }

    fn call_event(&mut self, call_id: i64, kind: &str, to: Vec<i64>, f: impl Fn(&mut CallEventInfo)) -> Result<(), Err> {
        let call = self.srv.calls.get(&call_id).ok_or_else(|| Err::Protocol("call not found".into()))?;
        let caller = self.srv.users.get(&call.caller);
        let mut info = CallEventInfo {
            call_id,
            kind: Some(if call.has_video { "video" } else { "audio" }.into()),
            has_video: Some(call.has_video),
            caller_user_id: Some(call.caller),
            caller_first_name: caller.map(|u| u.first_name.clone()),
            caller_last_name: caller.and_then(|u| u.last_name.clone()),
            state: Some(call.state.clone()),
            ..Default::default()
        };
        f(&mut info);
        let e = UpdateEvent { chat_id: Some(call.chat), user_id: Some(call.caller), call_event: Some(info), ..ev(kind) };
        self.emit(to, &e);
        Ok(())
    }

    fn my_call(&self, call_id: i64) -> Result<(i64, &Call), Err> {
        let uid = self.me()?;
        let c = self.srv.calls.get(&call_id).filter(|c| c.caller == uid || c.callee == uid);
        c.map(|c| (uid, c)).ok_or_else(|| Err::Protocol("call not found".into()))
    }

    fn end_call(&mut self, call_id: i64, reason: &str) -> Result<(), Err> {
        let (_, c) = self.my_call(call_id)?;
        if c.state == "ended" {
            return Ok(());
        }
        let to = vec![c.caller, c.callee];
        // The call's entry in the chat, from the caller, as "<audio|video> call · <status>": a completed call's
        // status is its length ("75s"); a call cancelled while ringing is missed for the callee.
        let kind = if c.has_video { "video" } else { "audio" };
        let status = match (reason, c.answered_at.map(|t| now() - t)) {
            ("completed", Some(d)) if d > 0 => format!("{d}s"),
            ("cancelled", _) => "missed".into(),
            (r, _) => r.into(),
        };
        let (chat, caller) = (c.chat, c.caller);
        self.srv.calls.get_mut(&call_id).unwrap().state = "ended".into();
        self.call_event(call_id, "call_state_changed", to, |i| i.end_reason = Some(reason.into()))?;
        self.post_as(caller, chat, Msg { kind: "call".into(), text: Some(format!("{kind} call · {status}")), ..Default::default() })?;
        Ok(())
    }
}

fn username_problem(s: &Server, me: i64, name: &str) -> Option<String> {
    let n = name.trim_start_matches('@');
    if n.len() < 3 || n.len() > 32 {
        return Some("username must be 3 to 32 characters".into());
    }
    if !n.chars().next().unwrap().is_ascii_alphabetic() || !n.chars().all(|c| c.is_ascii_alphanumeric() || c == '_') {
        return Some("username may hold only letters, digits and _ and must start with a letter".into());
    }
    if s.users.values().any(|u| u.id != me && !u.deleted && u.username.as_deref().map(str::to_lowercase) == Some(n.to_lowercase())) {
        return Some("username is already taken".into());
    }
    None
}

fn avatar_cache_path(id: &str) -> std::path::PathBuf {
    std::env::temp_dir().join("messenger-stub-avatars").join(format!("{}.jpg", id.replace(['/', '\\', '.'], "_")))
}

fn page<T>(v: Vec<T>, limit: i64, offset: i64) -> Vec<T> {
    let lim = if limit <= 0 { usize::MAX } else { limit as usize };
    v.into_iter().skip(offset.max(0) as usize).take(lim).collect()
}

fn last_n<T>(mut v: Vec<T>, limit: i64) -> Vec<T> {
    if limit > 0 && v.len() > limit as usize {
        v.drain(..v.len() - limit as usize);
    }
    v
}

// ---------------------------------------------------------------------------------------------
// World access and event dispatch

fn with_world<R>(f: impl FnOnce(&mut World) -> R) -> R {
    let mut g = lock(&WORLD);
    f(g.get_or_insert_with(Default::default))
}

fn with_ctx<R>(ptr: *const c_void, f: impl FnOnce(&mut Ctx) -> Result<R, Err>) -> Result<R, Err> {
    let (r, out) = with_world(|w| {
        let World { servers, apis, locals, .. } = w;
        let api = apis.get_mut(&(ptr as u64)).ok_or_else(|| Err::Protocol("unknown MessengerApi object".into()))?;
        let url = api.server.clone();
        let srv = servers.entry(url.clone()).or_default();
        let local = locals.entry(api.db_path.clone()).or_default();
        let mut ctx = Ctx { id: ptr as u64, url, srv, api, local, events: Vec::new() };
        let r = f(&mut ctx);
        let (url, events) = (ctx.url.clone(), std::mem::take(&mut ctx.events));
        let mut out = route(w, &url, events);
        out.extend(close_dead_sockets(w, &url));
        Ok::<_, Err>((r, out))
    })?;
    deliver(out);
    mesh::flush_kicked();
    r
}

/// Listener handles and serialized events for every signed-in object of each recipient.
fn route(w: &World, url: &str, events: Vec<(i64, UpdateEvent)>) -> Vec<(u64, Vec<u8>)> {
    let Some(srv) = w.servers.get(url) else { return Vec::new() };
    let mut out = Vec::new();
    for (uid, e) in events {
        let bytes = to_bytes(&e);
        for a in w.apis.values() {
            let valid = a.token.as_ref().and_then(|t| srv.sessions.get(t)).map(|s| s.user) == Some(uid);
            if let (Some(h), false, true, true) = (a.listener, a.freed, a.server == url, valid) {
                out.push((h, bytes.clone()));
            }
        }
    }
    out
}

/// The server closes the connection of a session it no longer has (terminated, deleted, banned):
/// each listening object holding it hears `connection_lost` (connected false) once.
fn close_dead_sockets(w: &mut World, url: &str) -> Vec<(u64, Vec<u8>)> {
    let World { servers, apis, .. } = w;
    let Some(srv) = servers.get(url) else { return Vec::new() };
    let mut out = Vec::new();
    for a in apis.values_mut().filter(|a| a.listening && a.server == url) {
        if a.token.as_ref().is_some_and(|t| !srv.sessions.contains_key(t)) {
            a.listening = false;
            if let (Some(h), false) = (a.listener, a.freed) {
                out.push((h, to_bytes(&UpdateEvent { connected: Some(false), ..ev("connection_lost") })));
            }
        }
    }
    out
}

/// A MessengerApi pointer as a C return value.
pub struct Ptr(u64);
impl FfiRet for Ptr {
    type Raw = *mut c_void;
    fn lower(self) -> *mut c_void {
        self.0 as *mut c_void
    }
    fn zero() -> *mut c_void {
        std::ptr::null_mut()
    }
}

#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_constructor_messengerapi_new(
    server_url: RustBuffer,
    db_path: RustBuffer,
    st: *mut RustCallStatus,
) -> *mut c_void {
    crate::call_plain(st, move || {
        let url = norm_url(&String::lift(server_url)?);
        let db = String::lift(db_path)?;
        Ok(with_world(|w| {
            let known = w.locals.get(&db).filter(|_| !db.is_empty()).map(|l| l.server.clone());
            let server = if url.is_empty() { known.clone().unwrap_or_default() } else { url };
            if !db.is_empty() && known.as_ref() != Some(&server) {
                w.locals.insert(db.clone(), Local { server: server.clone(), ..Default::default() });
            }
            w.servers.entry(server.clone()).or_default();
            w.next_api += 1;
            let id = w.next_api;
            w.apis.insert(id, ApiObj { server, db_path: db, ..Default::default() });
            Ptr(id)
        }))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_clone_messengerapi(ptr: *mut c_void, _st: *mut RustCallStatus) -> *mut c_void {
    ptr
}

/// Kotlin frees an object once (destroy() or its Cleaner); method calls only use clones, which
/// are the same pointer here. The object stays known, but stops receiving events.
#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_free_messengerapi(ptr: *mut c_void, st: *mut RustCallStatus) {
    crate::call_plain(st, move || {
        let h = with_world(|w| {
            w.apis.get_mut(&(ptr as u64)).and_then(|a| {
                a.freed = true;
                a.listener.take()
            })
        });
        if let Some(h) = h {
            release_listener(h);
        }
        Ok(())
    })
}

// ---------------------------------------------------------------------------------------------
// Methods

/// `method!(name(args) -> Ret, |c| { ... })` exports
/// uniffi_messenger_android_native_fn_method_messengerapi_<name>(ptr, args..., status);
/// `method!(plain name ...)` is for the methods the bindings call without an error type.
macro_rules! method {
    (plain $name:ident $($rest:tt)*) => { method!(@ call_plain $name $($rest)*); };
    ($name:ident $($rest:tt)*) => { method!(@ call $name $($rest)*); };
    (@ $how:ident $name:ident ( $($a:ident : $t:ty),* ) -> $r:ty, |$c:ident| $body:block) => {
        #[export_name = concat!("uniffi_messenger_android_native_fn_method_messengerapi_", stringify!($name))]
        pub extern "C" fn $name(ptr: *const c_void, $($a: <$t as FfiArg>::Raw,)* st: *mut RustCallStatus) -> <$r as FfiRet>::Raw {
            crate::$how::<$r>(st, move || {
                $(let $a = <$t as FfiArg>::lift($a)?;)*
                with_ctx(ptr, |$c: &mut Ctx| -> Result<$r, Err> { $body })
            })
        }
    };
}

// --- sign-in and sessions

const SMS_INSTANCE: &str = "stand-in-sms";

method!(auth_send_code(phone: String, skip_instances: Vec<String>) -> AuthResult, |c| {
    let p = norm_phone(&phone);
    if p.trim_start_matches('+').len() < 5 {
        return Ok(AuthResult { error_message: Some("invalid phone number".into()), ..Default::default() });
    }
    if skip_instances.iter().any(|i| i == SMS_INSTANCE) {
        return Ok(AuthResult { error_message: Some("no other delivery channel for this number".into()), ..Default::default() });
    }
    let code = format!("{:06}", rand_u64() % 1_000_000);
    let hash = rand_hex(16);
    eprintln!("[messenger-stub] {}: SMS to {p}: your sign-in code is {code}", c.url);
    c.srv.codes.insert(p.clone(), PendingCode { code: code.clone(), hash: hash.clone(), sent_at: now() });
    c.srv.last_codes.insert(p.clone(), code);
    let registered = c.srv.users.values().any(|u| u.phone == p && !u.deleted);
    Ok(AuthResult {
        success: true,
        phone_code_hash: Some(hash),
        timeout_sec: Some(60),
        channel: Some("sms".into()),
        instance: Some(SMS_INSTANCE.into()),
        code_length: Some(6),
        alternatives: Some(vec![]),
        is_new: !registered,
        ..Default::default()
    })
});

method!(auth_verify_code(phone: String, code: String, phone_code_hash: String, device_name: Option<String>,
        platform: Option<String>, os_version: Option<String>, app_version: Option<String>) -> AuthResult, |c| {
    let p = norm_phone(&phone);
    let Some(pending) = c.srv.codes.get(&p) else { return Err(Err::Auth("no sign-in code was requested for this phone".into())) };
    if pending.hash != phone_code_hash {
        return Err(Err::Auth("phone code hash does not match the last code sent; request a new code".into()));
    }
    if now() - pending.sent_at > 300 {
        c.srv.codes.remove(&p);
        return Err(Err::Auth("sign-in code expired".into()));
    }
    if code.trim() != pending.code {
        return Err(Err::Auth("invalid sign-in code".into()));
    }
    c.srv.codes.remove(&p);
    let existing = c.srv.users.values().find(|u| u.phone == p && !u.deleted).map(|u| u.id);
    let is_new = existing.is_none();
    let uid = match existing {
        Some(id) => {
            if c.srv.users[&id].banned_at.is_some() {
                return Err(Err::Auth("account is banned".into()));
            }
            id
        }
        None => {
            // The first account registered on a server becomes its owner and admin.
            let first = c.srv.users.is_empty();
            c.srv.next_user += 1;
            let id = c.srv.next_user;
            let t = now();
            c.srv.users.insert(id, User {
                id,
                phone: p.clone(),
                birthday_visibility: "everyone".into(),
                last_seen_visibility: "everyone".into(),
                created_at: t,
                is_owner: first,
                admin: first.then_some((None, t)),
                session_timeout: 180 * 86400,
                ..Default::default()
            });
            if first {
                eprintln!("[messenger-stub] {}: user {id} ({p}) is the first account: server owner and admin", c.url);
            }
            id
        }
    };
    let token = rand_hex(48);
    let t = now();
    c.srv.sessions.insert(token.clone(), Session {
        id: rand_hex(16), user: uid, device_name, platform, os_version, app_version,
        created_at: t, last_active: t, push_token: None,
    });
    c.bind(uid, &token);
    Ok(AuthResult { success: true, access_token: Some(token), user_id: Some(uid), is_new, ..Default::default() })
});

method!(auth_delete_account(mode: String) -> (), |c| {
    let uid = c.me()?;
    let _ = mode;
    c.srv.sessions.retain(|_, s| s.user != uid);
    for ch in c.srv.chats.values_mut().filter(|ch| !matches!(ch.kind.as_str(), "private" | "saved")) {
        ch.members.retain(|m| m.user != uid);
    }
    let u = c.srv.users.get_mut(&uid).unwrap();
    u.deleted = true;
    u.phone.clear();
    u.username = None;
    u.online = false;
    c.api.user = None;
    c.api.token = None;
    c.local.user = None;
    c.local.token = None;
    Ok(())
});

/// init_session: an object built without a server URL takes the server that issued the token.
#[export_name = "uniffi_messenger_android_native_fn_method_messengerapi_init_session"]
pub extern "C" fn init_session(
    ptr: *const c_void,
    token: RustBuffer,
    device_name: RustBuffer,
    platform: RustBuffer,
    os_version: RustBuffer,
    app_version: RustBuffer,
    st: *mut RustCallStatus,
) -> i8 {
    call::<bool>(st, move || {
        let token = String::lift(token)?;
        let fields: [Option<String>; 4] =
            [Option::lift(device_name)?, Option::lift(platform)?, Option::lift(os_version)?, Option::lift(app_version)?];
        with_world(|w| {
            let Some(api) = w.apis.get_mut(&(ptr as u64)) else { return };
            if api.server.is_empty() && !w.servers.get("").map_or(false, |s| s.sessions.contains_key(&token)) {
                if let Some((url, _)) = w.servers.iter().find(|(_, s)| s.sessions.contains_key(&token)) {
                    api.server = url.clone();
                    if let Some(l) = w.locals.get_mut(&api.db_path).filter(|_| !api.db_path.is_empty()) {
                        l.server = url.clone();
                    }
                }
            }
        });
        with_ctx(ptr, |c| {
            if let Some(uid) = c.srv.sessions.get(&token).map(|s| s.user) {
                c.srv.expire_idle_sessions(uid);
            }
            let Some(s) = c.srv.sessions.get_mut(&token) else {
                c.api.user = None;
                c.api.token = None;
                return Ok(false);
            };
            let [d, p, o, a] = fields;
            s.device_name = d.or(s.device_name.take());
            s.platform = p.or(s.platform.take());
            s.os_version = o.or(s.os_version.take());
            s.app_version = a.or(s.app_version.take());
            s.last_active = now();
            let uid = s.user;
            match c.srv.users.get(&uid) {
                Some(u) if !u.deleted && u.banned_at.is_none() => {}
                _ => return Ok(false),
            }
            c.bind(uid, &token);
            c.set_presence(uid, true);
            Ok(true)
        })
    })
}

method!(set_session_timeout(timeout_secs: i64) -> bool, |c| {
    let uid = c.me()?;
    if timeout_secs <= 0 {
        return Ok(false);
    }
    c.srv.users.get_mut(&uid).unwrap().session_timeout = timeout_secs;
    c.srv.expire_idle_sessions(uid);
    Ok(true)
});

method!(list_sessions() -> SessionsListResult, |c| {
    let uid = c.me()?;
    c.srv.expire_idle_sessions(uid);
    let cur = c.api.token.clone();
    let sessions = c.srv.sessions.iter().filter(|(_, s)| s.user == uid).map(|(t, s)| SessionInfo {
        id: s.id.clone(),
        device_name: s.device_name.clone(),
        platform: s.platform.clone(),
        os_version: s.os_version.clone(),
        app_version: s.app_version.clone(),
        last_active: Some(s.last_active),
        created_at: s.created_at,
        is_current: Some(t) == cur.as_ref(),
    }).collect();
    Ok(SessionsListResult { sessions, inactive_timeout: c.srv.users[&uid].session_timeout })
});

method!(terminate_session(session_id: String) -> bool, |c| {
    let uid = c.me()?;
    let cur = c.api.token.clone();
    let t = c.srv.sessions.iter().find(|(t, s)| s.user == uid && s.id == session_id && Some(*t) != cur.as_ref()).map(|(t, _)| t.clone());
    Ok(t.map(|t| c.srv.sessions.remove(&t)).is_some())
});

method!(terminate_all_other_sessions() -> bool, |c| {
    let uid = c.me()?;
    let cur = c.api.token.clone();
    c.srv.sessions.retain(|t, s| s.user != uid || Some(t) == cur.as_ref());
    Ok(true)
});

method!(register_push_token(token: String, device_id: String) -> (), |c| {
    c.me()?;
    let cur = c.api.token.clone().unwrap_or_default();
    if let Some(s) = c.srv.sessions.get_mut(&cur) {
        s.push_token = Some((token, device_id));
    }
    Ok(())
});

// --- connection, listener, presence

method!(plain set_listener(listener: i64) -> (), |c| {
    let old = c.api.listener.replace(listener as u64);
    if let Some(h) = old.filter(|h| *h != listener as u64) {
        release_listener(h);
    }
    Ok(())
});

method!(plain start_listening() -> (), |c| {
    c.me()?;
    c.api.listening = true;
    Ok(())
});

method!(flush_pending() -> (), |c| {
    c.me()?;
    while !c.local.pending.is_empty() {
        let (chat, text) = c.local.pending.remove(0);
        c.post(chat, Msg { kind: "text".into(), text: Some(text), ..Default::default() })?;
    }
    Ok(())
});

method!(set_presence(online: bool) -> (), |c| {
    let uid = c.me()?;
    c.set_presence(uid, online);
    Ok(())
});

method!(get_user_presence(user_id: i64) -> PresenceInfo, |c| {
    let viewer = c.viewer()?;
    let u = c.srv.user(user_id)?;
    let hidden = viewer != user_id && u.last_seen_visibility == "nobody";
    Ok(PresenceInfo {
        status: if u.online { "online".into() } else if hidden { "recently".into() } else { "offline".into() },
        last_seen: if hidden { None } else { u.last_seen },
    })
});

method!(get_chat_presence(chat_id: i64) -> ChatPresenceInfo, |c| {
    let uid = c.viewer()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    let online = ch.members.iter().filter(|m| c.srv.users.get(&m.user).map_or(false, |u| u.online)).count();
    Ok(ChatPresenceInfo { online: online as i64, members: ch.members.len() as i64 })
});

// --- chats

method!(get_chats(limit: i64) -> Vec<ChatInfo>, |c| {
    let Some(uid) = c.me_local() else { return Ok(vec![]) };
    Ok(page(c.srv.chats_of(uid).into_iter().map(|ch| c.srv.chat_info(uid, ch)).collect(), limit, 0))
});

method!(get_chats_cached(limit: i64) -> Vec<ChatInfo>, |c| {
    let Some(uid) = c.me_local() else { return Ok(vec![]) };
    Ok(page(c.srv.chats_of(uid).into_iter().map(|ch| c.srv.chat_info(uid, ch)).collect(), limit, 0))
});

method!(sync_chat_list() -> ChatListSyncResult, |c| {
    let uid = c.me()?;
    let chats: Vec<ChatListItem> = c.srv.chats_of(uid).into_iter().map(|ch| c.srv.chat_list_item(uid, ch)).collect();
    Ok(ChatListSyncResult { total_count: chats.len() as i64, chats, current_seq: c.srv.seq })
});

method!(create_chat(chat_type: String, title: Option<String>, user_ids: Vec<i64>) -> i64, |c| {
    let uid = c.me()?;
    let kind = chat_type.to_lowercase();
    match kind.as_str() {
        "private" | "direct" | "dm" | "user" => {
            let others: Vec<i64> = user_ids.into_iter().filter(|u| *u != uid).collect();
            match others.as_slice() {
                [] => c.saved_chat(),
                [p] => { c.srv.user(*p)?; c.private_chat_with(*p) }
                _ => proto("a private chat has exactly one other member"),
            }
        }
        "saved" => c.saved_chat(),
        "group" | "supergroup" | "channel" => {
            let title = title.map(|t| t.trim().to_string()).filter(|t| !t.is_empty());
            let Some(title) = title else { return proto("a group or channel needs a title") };
            let kind = if kind == "channel" { "channel" } else { "group" };
            c.create_chat(kind, title, user_ids)
        }
        _ => proto(format!("unknown chat type {chat_type}")),
    }
});

method!(chats_get_or_create_saved() -> i64, |c| { c.saved_chat() });

method!(delete_chat(chat_id: i64) -> (), |c| {
    let uid = c.me()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    if !matches!(ch.kind.as_str(), "private" | "saved") && c.srv.role(uid, chat_id).as_deref() != Some("owner") {
        return proto("only the owner can delete this chat; leave it instead");
    }
    let members = c.srv.members_of(chat_id);
    c.srv.chats.retain(|_, x| x.id != chat_id && x.parent.map(|p| p.0) != Some(chat_id));
    for u in c.srv.users.values_mut() {
        u.pinned_chats.retain(|x| *x != chat_id);
        u.drafts.remove(&chat_id);
    }
    c.emit(members, &UpdateEvent { chat_id: Some(chat_id), ..ev("chat_deleted") });
    Ok(())
});

method!(leave_chat(chat_id: i64) -> (), |c| {
    let uid = c.me()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    if matches!(ch.kind.as_str(), "private" | "saved") {
        return proto("cannot leave a private chat; delete it instead");
    }
    let ch = c.srv.chat_mut(chat_id)?;
    let was_owner = ch.members.iter().any(|m| m.user == uid && m.role == "owner");
    ch.members.retain(|m| m.user != uid);
    if ch.members.is_empty() {
        c.srv.chats.remove(&chat_id);
        return Ok(());
    }
    if was_owner {
        let next = ch.members.iter().position(|m| m.role == "admin").unwrap_or(0);
        ch.members[next].role = "owner".into();
    }
    c.srv.user_mut(uid)?.pinned_chats.retain(|x| *x != chat_id);
    c.emit([uid], &UpdateEvent { chat_id: Some(chat_id), ..ev("chat_deleted") });
    c.chat_changed(chat_id)
});

method!(clear_chat_history(chat_id: i64) -> (), |c| {
    let uid = c.me()?;
    let last = c.srv.member_chat(uid, chat_id)?.messages.last().map_or(0, |m| m.id);
    let p = c.srv.prefs_mut(uid, chat_id)?;
    p.cleared_up_to = last;
    p.read_up_to = p.read_up_to.max(last);
    c.emit([uid], &UpdateEvent { chat_id: Some(chat_id), ..ev("chat_updated") });
    Ok(())
});

method!(update_chat(chat_id: i64, title: Option<String>, description: Option<String>) -> (), |c| {
    let uid = c.me()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    if matches!(ch.kind.as_str(), "private" | "saved") {
        return proto("private chats have no title to change");
    }
    c.srv.require_admin_of(uid, chat_id)?;
    let ch = c.srv.chat_mut(chat_id)?;
    if let Some(t) = title.map(|t| t.trim().to_string()).filter(|t| !t.is_empty()) {
        ch.title = t;
    }
    if let Some(d) = description {
        ch.description = Some(d).filter(|d| !d.is_empty());
    }
    c.chat_changed(chat_id)
});

method!(set_chat_forum_mode(chat_id: i64, enabled: bool) -> (), |c| {
    let uid = c.me()?;
    if c.srv.member_chat(uid, chat_id)?.kind != "group" {
        return proto("forum mode is only for groups");
    }
    c.srv.require_admin_of(uid, chat_id)?;
    c.srv.chat_mut(chat_id)?.is_forum = enabled;
    c.chat_changed(chat_id)
});

method!(set_chat_archive(chat_id: i64, archived: bool) -> (), |c| {
    let uid = c.me()?;
    c.srv.member_chat(uid, chat_id)?;
    c.srv.prefs_mut(uid, chat_id)?.archived = archived;
    c.org_changed(uid);
    Ok(())
});

method!(set_chat_pin(chat_id: i64, pinned: bool) -> (), |c| {
    let uid = c.me()?;
    c.srv.member_chat(uid, chat_id)?;
    let u = c.srv.user_mut(uid)?;
    u.pinned_chats.retain(|x| *x != chat_id);
    if pinned {
        u.pinned_chats.insert(0, chat_id);
    }
    c.org_changed(uid);
    Ok(())
});

method!(chats_reorder_pins(chat_ids: Vec<i64>) -> (), |c| {
    let uid = c.me()?;
    let u = c.srv.user_mut(uid)?;
    let mut order: Vec<i64> = chat_ids.into_iter().filter(|x| u.pinned_chats.contains(x)).collect();
    order.extend(u.pinned_chats.iter().filter(|x| !order.contains(x)).copied().collect::<Vec<_>>());
    u.pinned_chats = order;
    c.org_changed(uid);
    Ok(())
});

method!(set_chat_mute(chat_id: i64, muted_until: i64) -> (), |c| {
    let uid = c.me()?;
    c.srv.member_chat(uid, chat_id)?;
    c.srv.prefs_mut(uid, chat_id)?.muted_until = muted_until;
    Ok(())
});

method!(chats_get_mute(chat_id: i64) -> i64, |c| {
    let uid = c.viewer()?;
    c.srv.member_chat(uid, chat_id)?;
    Ok(c.srv.prefs(uid, chat_id).muted_until)
});

method!(get_chat_org() -> ChatOrg, |c| {
    let uid = c.me()?;
    let u = &c.srv.users[&uid];
    let archived = c.srv.chats_of(uid).iter().filter(|ch| c.srv.prefs(uid, ch.id).archived).map(|ch| ch.id).collect();
    let mention = u.username.as_ref().map(|n| format!("@{}", n.to_lowercase()));
    let mentions = c.srv.chats_of(uid).iter().filter(|ch| {
        let p = c.srv.prefs(uid, ch.id);
        mention.as_ref().map_or(false, |at| ch.messages.iter().any(|m| {
            m.id > p.read_up_to && m.sender != uid && m.text.as_ref().map_or(false, |t| t.to_lowercase().contains(at.as_str()))
        }))
    }).map(|ch| ch.id).collect();
    Ok(ChatOrg { pinned: u.pinned_chats.clone(), archived, mentions })
});

method!(mark_chat_read(chat_id: i64) -> (), |c| { c.mark_read(chat_id, None) });

method!(mark_chat_read_up_to(chat_id: i64, msg_id: i64) -> (), |c| { c.mark_read(chat_id, Some(msg_id)) });

method!(send_chat_action(chat_id: i64, action: String) -> (), |c| {
    let uid = c.me()?;
    c.srv.member_chat(uid, chat_id)?;
    let e = UpdateEvent {
        chat_id: Some(chat_id),
        user_id: Some(uid),
        action: Some(action),
        expires_at: Some(now() + 6),
        user_name: Some(c.srv.name(uid)),
        ..ev("chat_action")
    };
    let to: Vec<i64> = c.srv.members_of(chat_id).into_iter().filter(|u| *u != uid).collect();
    c.emit(to, &e);
    Ok(())
});

// --- threads (a thread is a chat of its own, tied to a root message, with the parent's members)

method!(create_thread(chat_id: i64, message_id: i64, title: String) -> i64, |c| {
    let uid = c.me()?;
    // Message 0 asks for a forum topic of its own; a message has one comment thread.
    if message_id != 0 {
        c.msg(chat_id, message_id)?;
        if let Some(t) = c.srv.chats.values().find(|t| t.parent == Some((chat_id, message_id))) {
            return Ok(t.id);
        }
    }
    let members: Vec<i64> = c.srv.members_of(chat_id).into_iter().filter(|u| *u != uid).collect();
    let id = c.create_chat("thread", title, members)?;
    c.srv.chat_mut(id)?.parent = Some((chat_id, message_id));
    Ok(id)
});

method!(get_threads_list(chat_id: i64, limit: i64, offset: i64) -> Vec<ChatInfo>, |c| {
    let uid = c.viewer()?;
    c.srv.member_chat(uid, chat_id)?;
    let v = c.srv.chats.values().filter(|t| t.parent.map(|p| p.0) == Some(chat_id) && t.members.iter().any(|m| m.user == uid));
    let infos: Vec<ChatInfo> = v.map(|t| ChatInfo { comments_count: Some(t.messages.len() as i64), ..c.srv.chat_info(uid, t) }).collect();
    Ok(page(infos, limit, offset))
});

method!(get_thread_history(thread_chat_id: i64, limit: i64, offset: i64) -> Vec<MessageInfo>, |c| {
    let uid = c.viewer()?;
    let ch = c.srv.member_chat(uid, thread_chat_id)?;
    let mut v: Vec<MessageInfo> = c.srv.visible(uid, ch).rev().map(|m| c.srv.message_info(uid, ch, m)).collect();
    v = page(v, limit, offset);
    v.reverse();
    Ok(v)
});

// --- members and invites

method!(chat_members_list(chat_id: i64) -> ChatMembersInfo, |c| {
    let uid = c.viewer()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    Ok(ChatMembersInfo {
        chat_id,
        chat_type: ch.kind.clone(),
        title: Some(c.srv.chat_title(uid, ch)),
        description: ch.description.clone(),
        avatar_id: c.srv.primary_avatar(None, Some(chat_id)),
        creator_id: ch.creator,
        my_role: c.srv.role(uid, chat_id).unwrap_or_default(),
        muted_until: c.srv.prefs(uid, chat_id).muted_until,
        members: ch.members.iter().map(|m| c.srv.chat_member(m)).collect(),
        is_forum: ch.is_forum,
    })
});

method!(chat_members_add(chat_id: i64, user_ids: Vec<i64>) -> (), |c| {
    let uid = c.me()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    match ch.kind.as_str() {
        "group" => {}
        "channel" => c.srv.require_admin_of(uid, chat_id)?,
        _ => return proto("members can only be added to groups and channels"),
    }
    for u in &user_ids {
        c.srv.user(*u)?;
    }
    let t = now();
    let ch = c.srv.chat_mut(chat_id)?;
    let added: Vec<i64> = user_ids.into_iter().filter(|u| !ch.members.iter().any(|m| m.user == *u)).collect();
    for u in &added {
        ch.members.push(Member { user: *u, role: "member".into(), joined_at: t });
    }
    let (title, kind) = (ch.title.clone(), ch.kind.clone());
    c.emit(added, &UpdateEvent { chat_id: Some(chat_id), title: Some(title), chat_type: Some(kind), ..ev("chat_created") });
    c.chat_changed(chat_id)
});

method!(chat_members_remove(chat_id: i64, user_id: i64) -> (), |c| {
    let uid = c.me()?;
    c.srv.require_admin_of(uid, chat_id)?;
    match c.srv.role(user_id, chat_id).as_deref() {
        None => return proto("not a member"),
        Some("owner") => return proto("the owner cannot be removed"),
        Some("admin") if c.srv.role(uid, chat_id).as_deref() != Some("owner") => return proto("only the owner can remove an admin"),
        _ => {}
    }
    c.srv.chat_mut(chat_id)?.members.retain(|m| m.user != user_id);
    c.emit([user_id], &UpdateEvent { chat_id: Some(chat_id), ..ev("chat_deleted") });
    c.chat_changed(chat_id)
});

method!(chat_members_set_role(chat_id: i64, user_id: i64, role: String) -> (), |c| {
    let uid = c.me()?;
    if c.srv.role(uid, chat_id).as_deref() != Some("owner") {
        return proto("only the owner can change roles");
    }
    if !matches!(role.as_str(), "admin" | "member") {
        return proto(format!("unknown role {role}"));
    }
    let ch = c.srv.chat_mut(chat_id)?;
    let m = ch.members.iter_mut().find(|m| m.user == user_id).ok_or_else(|| Err::Protocol("not a member".into()))?;
    if m.role == "owner" {
        return proto("use chat_transfer_ownership for the owner");
    }
    m.role = role;
    c.chat_changed(chat_id)
});

method!(chat_transfer_ownership(chat_id: i64, user_id: i64) -> (), |c| {
    let uid = c.me()?;
    if c.srv.role(uid, chat_id).as_deref() != Some("owner") {
        return proto("only the owner can transfer ownership");
    }
    if !c.srv.is_member(user_id, chat_id) || user_id == uid {
        return proto("the new owner must be another member");
    }
    for m in c.srv.chat_mut(chat_id)?.members.iter_mut() {
        if m.user == uid {
            m.role = "admin".into();
        } else if m.user == user_id {
            m.role = "owner".into();
        }
    }
    c.chat_changed(chat_id)
});

method!(chat_invite_create(chat_id: i64) -> String, |c| {
    let uid = c.me()?;
    c.srv.require_admin_of(uid, chat_id)?;
    let token = rand_hex(20);
    c.srv.chat_mut(chat_id)?.invites.push(ChatInvite { token: token.clone(), created_by: uid, created_at: now(), use_count: 0, revoked_at: None });
    Ok(token)
});

method!(chat_invite_list(chat_id: i64) -> Vec<ChatInvite>, |c| {
    let uid = c.me()?;
    c.srv.require_admin_of(uid, chat_id)?;
    Ok(c.srv.chat(chat_id)?.invites.clone())
});

method!(chat_invite_revoke(token: String) -> (), |c| {
    let uid = c.me()?;
    let chat_id = c.srv.chats.values().find(|ch| ch.invites.iter().any(|i| i.token == token)).map(|ch| ch.id);
    let Some(chat_id) = chat_id else { return proto("invite not found") };
    c.srv.require_admin_of(uid, chat_id)?;
    for i in c.srv.chat_mut(chat_id)?.invites.iter_mut().filter(|i| i.token == token) {
        i.revoked_at.get_or_insert(now());
    }
    Ok(())
});

method!(chat_invite_join(token: String) -> i64, |c| {
    let uid = c.me()?;
    let token = token.rsplit('/').next().unwrap_or("").to_string();
    let chat_id = c.srv.chats.values().find(|ch| ch.invites.iter().any(|i| i.token == token && i.revoked_at.is_none())).map(|ch| ch.id);
    let Some(chat_id) = chat_id else { return proto("invite link is invalid or revoked") };
    if c.srv.is_member(uid, chat_id) {
        return Ok(chat_id);
    }
    let ch = c.srv.chat_mut(chat_id)?;
    ch.members.push(Member { user: uid, role: "member".into(), joined_at: now() });
    for i in ch.invites.iter_mut().filter(|i| i.token == token) {
        i.use_count += 1;
    }
    let e = UpdateEvent { chat_id: Some(chat_id), title: Some(ch.title.clone()), chat_type: Some(ch.kind.clone()), ..ev("chat_created") };
    c.emit([uid], &e);
    c.chat_changed(chat_id)?;
    Ok(chat_id)
});

// --- messages

fn history(c: &Ctx, chat_id: i64, limit: i64) -> Result<Vec<MessageInfo>, Err> {
    let uid = c.viewer()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    Ok(last_n(c.srv.visible(uid, ch).map(|m| c.srv.message_info(uid, ch, m)).collect(), limit))
}

method!(get_messages(chat_id: i64, limit: i64) -> Vec<MessageInfo>, |c| { history(c, chat_id, limit) });

method!(get_messages_cached(chat_id: i64, limit: i64) -> Vec<MessageInfo>, |c| { history(c, chat_id, limit) });

method!(send_text_message(chat_id: i64, content: String, formatted_text: Option<FormattedText>) -> i64, |c| {
    let has_emoji = formatted_text.as_ref().map_or(false, |f| f.segments.iter().any(|s| matches!(s, FormattedTextSegment::Emoji { .. })));
    if content.trim().is_empty() && !has_emoji {
        return proto("empty message");
    }
    c.post(chat_id, Msg { kind: "text".into(), text: Some(content), formatted: formatted_text, ..Default::default() })
});

method!(send_reply_message(chat_id: i64, content: FormattedText, reply_to_message_id: i64) -> i64, |c| {
    if content.raw_text.trim().is_empty() {
        return proto("empty message");
    }
    let m = Msg { kind: "text".into(), text: Some(content.raw_text.clone()), formatted: Some(content), reply_to: Some(reply_to_message_id), ..Default::default() };
    c.post(chat_id, m)
});

method!(queue_message(chat_id: i64, content: String) -> (), |c| {
    if c.me_local().is_none() {
        return Err(Err::Database("no account in this database".into()));
    }
    if c.local.mesh.transport.is_some() {
        return mesh::enqueue(c, chat_id, content);
    }
    c.local.pending.push((chat_id, content));
    Ok(())
});

method!(edit_message(chat_id: i64, msg_id: i64, new_content: String, formatted_text: Option<FormattedText>) -> (), |c| {
    let uid = c.me()?;
    if c.msg(chat_id, msg_id)?.sender != uid {
        return proto("only the sender can edit a message");
    }
    let m = c.srv.chat_mut(chat_id)?.messages.iter_mut().find(|m| m.id == msg_id).unwrap();
    m.text = Some(new_content.clone());
    m.formatted = formatted_text;
    m.edited_at = Some(now());
    let to = c.srv.members_of(chat_id);
    c.emit(to, &UpdateEvent { chat_id: Some(chat_id), msg_id: Some(msg_id), content: Some(new_content), ..ev("message_edited") });
    c.chat_changed(chat_id)
});

method!(delete_message(chat_id: i64, msg_id: i64) -> (), |c| { c.remove_messages(chat_id, &[msg_id]) });

method!(delete_messages(chat_id: i64, msg_ids: Vec<i64>) -> (), |c| { c.remove_messages(chat_id, &msg_ids) });

method!(forward_message(from_chat_id: i64, message_id: i64, to_chat_id: i64) -> (), |c| {
    let src = c.msg(from_chat_id, message_id)?.clone();
    let origin = src.forwarded_from.clone().unwrap_or_else(|| (src.sender, c.srv.name(src.sender)));
    let m = Msg { reply_to: None, reactions: vec![], edited_at: None, forwarded_from: Some(origin), ..src };
    c.post(to_chat_id, m).map(|_| ())
});

method!(pin_message(chat_id: i64, msg_id: i64) -> (), |c| {
    let uid = c.me()?;
    c.msg(chat_id, msg_id)?;
    if !matches!(c.srv.chat(chat_id)?.kind.as_str(), "private" | "saved") {
        c.srv.require_admin_of(uid, chat_id)?;
    }
    let ch = c.srv.chat_mut(chat_id)?;
    ch.pinned.retain(|p| *p != msg_id);
    ch.pinned.push(msg_id);
    c.pinned_event(chat_id)
});

method!(unpin_message(chat_id: i64, msg_id: Option<i64>) -> (), |c| {
    let uid = c.me()?;
    if !matches!(c.srv.member_chat(uid, chat_id)?.kind.as_str(), "private" | "saved") {
        c.srv.require_admin_of(uid, chat_id)?;
    }
    let ch = c.srv.chat_mut(chat_id)?;
    match msg_id {
        Some(id) => ch.pinned.retain(|p| *p != id),
        None => ch.pinned.clear(),
    }
    c.pinned_event(chat_id)
});

method!(list_pinned_messages(chat_id: i64) -> Vec<i64>, |c| {
    let uid = c.viewer()?;
    let mut v = c.srv.member_chat(uid, chat_id)?.pinned.clone();
    v.reverse();
    Ok(v)
});

method!(send_reaction(chat_id: i64, msg_id: i64, emoji_id: String, emoji_type: String, remove: bool) -> (), |c| {
    let uid = c.me()?;
    c.msg(chat_id, msg_id)?;
    let m = c.srv.chat_mut(chat_id)?.messages.iter_mut().find(|m| m.id == msg_id).unwrap();
    let key = (uid, emoji_id, emoji_type);
    m.reactions.retain(|r| *r != key);
    if !remove {
        m.reactions.push(key);
    }
    let ch = &c.srv.chats[&chat_id];
    let m = ch.messages.iter().find(|m| m.id == msg_id).unwrap();
    let out: Vec<(i64, UpdateEvent)> = c.srv.members_of(chat_id).into_iter().map(|u| (u, UpdateEvent {
        chat_id: Some(chat_id),
        msg_id: Some(msg_id),
        user_id: Some(uid),
        reactions: Some(c.srv.reactions(u, m)),
        ..ev("reaction_updated")
    })).collect();
    c.events.extend(out);
    Ok(())
});

method!(get_reactions_list(chat_id: i64, msg_id: i64, emoji_id: String, emoji_type: String, limit: i64, offset: i64) -> Vec<UserBrief>, |c| {
    let m = c.msg(chat_id, msg_id)?;
    let users: Vec<UserBrief> = m.reactions.iter()
        .filter(|(_, id, ty)| (emoji_id.is_empty() || *id == emoji_id) && (emoji_type.is_empty() || *ty == emoji_type))
        .map(|(u, _, _)| c.srv.user_brief(*u)).collect();
    Ok(page(users, limit, offset))
});

method!(get_chat_media(chat_id: i64, limit: i64, offset: i64) -> Vec<MessageInfo>, |c| {
    let uid = c.viewer()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    let v = c.srv.visible(uid, ch).rev().filter(|m| m.image.is_some()).map(|m| c.srv.message_info(uid, ch, m)).collect();
    Ok(page(v, limit, offset))
});

method!(search_messages(chat_id: i64, query: String, limit: i64, offset: i64) -> Vec<MessageInfo>, |c| {
    let uid = c.viewer()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    let q = query.to_lowercase();
    let v = c.srv.visible(uid, ch).rev()
        .filter(|m| !q.is_empty() && preview(m).to_lowercase().contains(&q))
        .map(|m| c.srv.message_info(uid, ch, m)).collect();
    Ok(page(v, limit, offset))
});

method!(search_messages_global(query: String, limit: i64) -> Vec<SearchHit>, |c| {
    let uid = c.viewer()?;
    let q = query.to_lowercase();
    let mut hits = Vec::new();
    for ch in c.srv.chats_of(uid) {
        for m in c.srv.visible(uid, ch).filter(|m| !q.is_empty() && preview(m).to_lowercase().contains(&q)) {
            hits.push(SearchHit {
                msg_id: m.id, chat_id: ch.id, chat_title: c.srv.chat_title(uid, ch), sender_id: m.sender,
                sender_name: c.srv.name_for(uid, m.sender), plain_text: preview(m), created_at: m.created_at,
            });
        }
    }
    hits.sort_by_key(|h| std::cmp::Reverse(h.msg_id));
    Ok(page(hits, limit, 0))
});

method!(locations_update_live(msg_id: i64, lat: f64, lng: f64) -> (), |c| {
    let uid = c.me()?;
    let (chat_id, m) = c.find_msg(msg_id)?;
    if m.sender != uid || m.location.as_ref().and_then(|l| l.live_period_secs).is_none() {
        return proto("not your live location message");
    }
    let m = c.srv.chat_mut(chat_id)?.messages.iter_mut().find(|m| m.id == msg_id).unwrap();
    let l = m.location.as_mut().unwrap();
    l.lat = lat;
    l.lng = lng;
    m.edited_at = Some(now());
    let to = c.srv.members_of(chat_id);
    c.emit(to, &UpdateEvent { chat_id: Some(chat_id), msg_id: Some(msg_id), user_id: Some(uid), ..ev("location_updated") });
    Ok(())
});

method!(locations_stop_live(msg_id: i64) -> (), |c| {
    let uid = c.me()?;
    let (chat_id, m) = c.find_msg(msg_id)?;
    if m.sender != uid || m.location.is_none() {
        return proto("not your live location message");
    }
    let m = c.srv.chat_mut(chat_id)?.messages.iter_mut().find(|m| m.id == msg_id).unwrap();
    m.location.as_mut().unwrap().live_period_secs = None;
    let to = c.srv.members_of(chat_id);
    c.emit(to, &UpdateEvent { chat_id: Some(chat_id), msg_id: Some(msg_id), user_id: Some(uid), ..ev("location_updated") });
    Ok(())
});

// --- files and media messages

method!(send_file_message(chat_id: i64, file_path: String, caption: Option<String>) -> i64, |c| {
    let (file_id, file_name, size, mime_type) = c.store_file(&file_path)?;
    let file = FileMetadata { file_id, file_name, size, mime_type, thumbnail_id: None };
    c.post(chat_id, Msg { kind: "file".into(), text: caption, file: Some(file), ..Default::default() })
});

method!(send_image_message(chat_id: i64, file_path: String, width: i32, height: i32, caption: Option<FormattedText>, has_spoiler: bool) -> i64, |c| {
    let (file_id, _, _, _) = c.store_file(&file_path)?;
    let text = caption.as_ref().map(|f| f.raw_text.clone()).filter(|t| !t.is_empty());
    let image = ImageMetadata { file_id, width, height, thumbnail_id: None, caption: caption.clone(), stripped: None, has_spoiler };
    c.post(chat_id, Msg { kind: "image".into(), text, formatted: caption, image: Some(image), ..Default::default() })
});

method!(send_location_message(chat_id: i64, lat: f64, lng: f64, address: Option<String>, venue_title: Option<String>, live_period_secs: Option<i32>) -> i64, |c| {
    let location = LocationMetadata { lat, lng, address, venue_title, live_period_secs };
    c.post(chat_id, Msg { kind: "location".into(), location: Some(location), ..Default::default() })
});

method!(send_contact_message(chat_id: i64, user_id: i64, first_name: String, last_name: Option<String>, phone: String, username: Option<String>) -> i64, |c| {
    let contact = ContactMessageMetadata { user_id, first_name, last_name, phone, username };
    c.post(chat_id, Msg { kind: "contact".into(), contact: Some(contact), ..Default::default() })
});

method!(file_upload(file_name: String, mime_type: String, data: Vec<u8>) -> FileUploadResult, |c| {
    c.me()?;
    let id = rand_hex(24);
    let mime = if mime_type.is_empty() { guess_mime(&file_name) } else { mime_type };
    let size = data.len() as i64;
    c.srv.files.insert(id.clone(), StoredFile { name: file_name.clone(), mime: mime.clone(), data });
    Ok(FileUploadResult { file_id: id, size, mime_type: mime })
});

method!(file_download(file_id: String) -> Vec<u8>, |c| {
    c.viewer()?;
    c.srv.files.get(&file_id).map(|f| f.data.clone()).ok_or_else(|| Err::Protocol("file not found".into()))
});

method!(file_get_thumbnail(file_id: String) -> Vec<u8>, |c| {
    c.viewer()?;
    match c.srv.files.get(&file_id) {
        Some(f) if f.mime.starts_with("image/") => Ok(f.data.clone()),
        Some(_) => proto("file has no thumbnail"),
        None => proto("file not found"),
    }
});

method!(send_voice_message(chat_id: i64, file_path: String, duration: i32, waveform: Vec<u8>) -> i64, |c| {
    let (file_id, _, _, mime_type) = c.store_file(&file_path)?;
    let voice = VoiceMetadata { file_id, duration, waveform, mime_type };
    c.post(chat_id, Msg { kind: "voice".into(), voice: Some(voice), ..Default::default() })
});

method!(plain file_upload_progress(file_path: String) -> Vec<i64>, |c| {
    // Uploads finish within the send call, so a readable file reports as fully sent.
    let _ = c;
    Ok(std::fs::metadata(&file_path).map(|m| vec![m.len() as i64, m.len() as i64]).unwrap_or_default())
});

// --- contacts and users

method!(contacts_list() -> Vec<ContactInfo>, |c| {
    let uid = c.viewer()?;
    let mut v: Vec<ContactInfo> = c.srv.users[&uid].contacts.keys().filter(|id| c.srv.user(**id).is_ok()).map(|id| c.srv.contact_info(uid, *id)).collect();
    v.sort_by_key(|x| c.srv.name_for(uid, x.user_id).to_lowercase());
    Ok(v)
});

fn set_contact(c: &mut Ctx, id: i64, first: Option<String>, last: Option<String>) -> Result<(), Err> {
    let uid = c.me()?;
    if id == uid {
        return proto("cannot add yourself as a contact");
    }
    c.srv.user(id)?;
    let clean = |s: Option<String>| s.map(|s| s.trim().to_string()).filter(|s| !s.is_empty());
    c.srv.user_mut(uid)?.contacts.insert(id, (clean(first), clean(last)));
    Ok(())
}

method!(contacts_add(contact_id: i64, custom_first_name: Option<String>, custom_last_name: Option<String>) -> (), |c| {
    set_contact(c, contact_id, custom_first_name, custom_last_name)
});

method!(contacts_edit(contact_id: i64, custom_first_name: Option<String>, custom_last_name: Option<String>) -> (), |c| {
    set_contact(c, contact_id, custom_first_name, custom_last_name)
});

method!(contacts_delete(contact_id: i64) -> (), |c| {
    let uid = c.me()?;
    c.srv.user_mut(uid)?.contacts.remove(&contact_id);
    Ok(())
});

method!(contacts_import(phones: Vec<String>) -> Vec<ContactInfo>, |c| {
    let uid = c.me()?;
    let mut found = Vec::new();
    for p in phones {
        let n = norm_phone(&p);
        let digits = n.trim_start_matches('+').to_string();
        if digits.is_empty() {
            continue;
        }
        let hit = c.srv.users.values().find(|u| !u.deleted && u.id != uid && u.phone.trim_start_matches('+') == digits).map(|u| u.id);
        if let Some(id) = hit {
            c.srv.user_mut(uid)?.contacts.entry(id).or_insert((None, None));
            if !found.contains(&id) {
                found.push(id);
            }
        }
    }
    Ok(found.into_iter().map(|id| c.srv.contact_info(uid, id)).collect())
});

method!(contacts_search(query: String) -> ContactSearchResult, |c| {
    let uid = c.viewer()?;
    let q = query.trim().trim_start_matches('@').to_lowercase();
    let me = &c.srv.users[&uid];
    let matches = |u: &User| {
        let name = c.srv.name_for(uid, u.id).to_lowercase();
        !q.is_empty() && (name.contains(&q) || u.username.as_ref().map_or(false, |n| n.to_lowercase().starts_with(&q)))
    };
    let contacts = me.contacts.keys().filter_map(|id| c.srv.users.get(id)).filter(|u| !u.deleted && (matches(u) || (q.len() >= 3 && u.phone.contains(&q))))
        .map(|u| c.srv.contact_info(uid, u.id)).collect();
    let global = c.srv.users.values()
        .filter(|u| !u.deleted && u.id != uid && !me.contacts.contains_key(&u.id))
        .filter(|u| (q.len() >= 3 && u.username.as_ref().map_or(false, |n| n.to_lowercase().starts_with(&q))) || (q.len() >= 5 && u.phone.trim_start_matches('+') == norm_phone(&q).trim_start_matches('+')))
        .map(|u| c.srv.contact_info(uid, u.id)).collect();
    Ok(ContactSearchResult { contacts, global })
});

method!(find_user(query: String) -> Option<UserInfo>, |c| {
    let uid = c.viewer()?;
    let q = query.trim();
    let phone = norm_phone(q);
    let by_phone = !q.starts_with('@') && q.chars().all(|ch| ch.is_ascii_digit() || "+ -()".contains(ch)) && phone.trim_start_matches('+').len() >= 5;
    let name = q.trim_start_matches('@').to_lowercase();
    let hit = c.srv.users.values().filter(|u| !u.deleted).find(|u| {
        if by_phone { u.phone.trim_start_matches('+') == phone.trim_start_matches('+') } else { u.username.as_ref().map(|n| n.to_lowercase()) == Some(name.clone()) }
    });
    Ok(hit.map(|u| c.srv.user_info(uid, u)))
});

method!(get_user_by_id(user_id: i64) -> Option<UserInfo>, |c| {
    let uid = c.viewer()?;
    Ok(c.srv.users.get(&user_id).map(|u| c.srv.user_info(uid, u)))
});

method!(get_user_cached(user_id: i64) -> Option<UserInfo>, |c| {
    let Some(uid) = c.me_local() else { return Ok(None) };
    Ok(c.srv.users.get(&user_id).map(|u| c.srv.user_info(uid, u)))
});

method!(users_block(user_id: i64) -> (), |c| {
    let uid = c.me()?;
    c.srv.user(user_id)?;
    if user_id == uid {
        return proto("cannot block yourself");
    }
    c.srv.user_mut(uid)?.blocked.entry(user_id).or_insert(now());
    Ok(())
});

method!(users_unblock(user_id: i64) -> (), |c| {
    let uid = c.me()?;
    c.srv.user_mut(uid)?.blocked.remove(&user_id);
    Ok(())
});

method!(users_get_blocked() -> Vec<BlockedUser>, |c| {
    let uid = c.me()?;
    Ok(c.srv.users[&uid].blocked.iter().map(|(id, at)| {
        let u = c.srv.users.get(id);
        BlockedUser {
            user_id: *id,
            first_name: u.map(|u| u.first_name.clone()).unwrap_or_default(),
            last_name: u.and_then(|u| u.last_name.clone()),
            username: u.and_then(|u| u.username.clone()),
            avatar_id: c.srv.primary_avatar(Some(*id), None),
            created_at: *at,
        }
    }).collect())
});

method!(check_username(username: String) -> UsernameCheckResult, |c| {
    let uid = c.viewer()?;
    let reason = username_problem(c.srv, uid, &username);
    Ok(UsernameCheckResult { available: reason.is_none(), reason })
});

// --- own profile and avatars

method!(get_self_profile() -> Option<UserInfo>, |c| {
    let Some(uid) = c.me_local() else { return Ok(None) };
    Ok(c.srv.users.get(&uid).map(|u| c.srv.user_info(uid, u)))
});

method!(update_profile(first_name: String, last_name: Option<String>, username: Option<String>, bio: Option<String>,
        birthday: Option<String>, birthday_visibility: String) -> ProfileUpdateResult, |c| {
    let uid = c.me()?;
    let fail = |m: &str| Ok(ProfileUpdateResult { success: false, error_message: Some(m.into()) });
    let clean = |s: Option<String>| s.map(|s| s.trim().to_string()).filter(|s| !s.is_empty());
    let first = first_name.trim().to_string();
    if first.is_empty() {
        return fail("first name is required");
    }
    let username = clean(username).map(|u| u.trim_start_matches('@').to_string());
    if let Some(r) = username.as_ref().and_then(|n| username_problem(c.srv, uid, n)) {
        return fail(&r);
    }
    let u = c.srv.user_mut(uid)?;
    u.first_name = first;
    u.last_name = clean(last_name);
    u.username = username;
    u.bio = clean(bio);
    u.birthday = clean(birthday);
    if !birthday_visibility.is_empty() {
        u.birthday_visibility = birthday_visibility;
    }
    // Everyone who shares a chat sees the new name in titles: tell them their chats changed.
    let chats: Vec<i64> = c.srv.chats_of(uid).iter().map(|ch| ch.id).collect();
    for ch in chats {
        c.chat_changed(ch)?;
    }
    Ok(ProfileUpdateResult { success: true, error_message: None })
});

method!(set_privacy(last_seen_visibility: String) -> (), |c| {
    let uid = c.me()?;
    if !matches!(last_seen_visibility.as_str(), "everyone" | "contacts" | "nobody") {
        return proto(format!("unknown visibility {last_seen_visibility}"));
    }
    c.srv.user_mut(uid)?.last_seen_visibility = last_seen_visibility;
    Ok(())
});

method!(avatar_upload(jpeg_data: Vec<u8>) -> String, |c| {
    let uid = c.me()?;
    c.add_avatar(Some(uid), None, jpeg_data)
});

method!(avatar_list(user_id: i64) -> Vec<AvatarInfo>, |c| {
    c.viewer()?;
    Ok(c.avatars_of(Some(user_id), None))
});

method!(avatar_delete(avatar_id: String) -> (), |c| {
    let (u, ch) = c.avatar_owner_check(&avatar_id)?;
    c.srv.avatars.retain(|a| a.id != avatar_id);
    let _ = std::fs::remove_file(avatar_cache_path(&avatar_id));
    c.avatar_changed(u, ch)
});

method!(avatar_set_primary(avatar_id: String) -> (), |c| {
    let (u, ch) = c.avatar_owner_check(&avatar_id)?;
    for a in c.srv.avatars.iter_mut().filter(|a| a.owner_user == u && a.owner_chat == ch) {
        a.primary = a.id == avatar_id;
    }
    c.avatar_changed(u, ch)
});

fn cache_avatar(c: &Ctx, id: &str) -> Option<String> {
    let a = c.srv.avatars.iter().find(|a| a.id == id)?;
    let path = avatar_cache_path(id);
    if !path.exists() {
        std::fs::create_dir_all(path.parent()?).ok()?;
        std::fs::write(&path, &a.data).ok()?;
    }
    Some(path.to_string_lossy().into_owned())
}

method!(plain avatar_get_path(avatar_id: String, size: i64) -> Option<String>, |c| {
    let _ = size;
    Ok(cache_avatar(c, &avatar_id))
});

method!(plain avatar_cache_invalidate(avatar_id: String) -> (), |c| {
    let _ = c;
    let _ = std::fs::remove_file(avatar_cache_path(&avatar_id));
    Ok(())
});

method!(plain warm_avatar_cache(avatar_ids: Vec<String>, size: i64) -> (), |c| {
    let _ = size;
    for id in avatar_ids {
        cache_avatar(c, &id);
    }
    Ok(())
});

method!(chat_avatar_upload(chat_id: i64, jpeg_data: Vec<u8>) -> String, |c| {
    let uid = c.me()?;
    if matches!(c.srv.member_chat(uid, chat_id)?.kind.as_str(), "private" | "saved") {
        return proto("private chats show the peer's avatar");
    }
    c.srv.require_admin_of(uid, chat_id)?;
    c.add_avatar(None, Some(chat_id), jpeg_data)
});

method!(chat_avatar_list(chat_id: i64) -> Vec<AvatarInfo>, |c| {
    let uid = c.viewer()?;
    c.srv.member_chat(uid, chat_id)?;
    Ok(c.avatars_of(None, Some(chat_id)))
});

method!(chat_avatar_delete(avatar_id: String) -> (), |c| {
    let (u, ch) = c.avatar_owner_check(&avatar_id)?;
    c.srv.avatars.retain(|a| a.id != avatar_id);
    c.avatar_changed(u, ch)
});

method!(chat_avatar_set_primary(chat_id: i64, avatar_id: String) -> (), |c| {
    let (u, ch) = c.avatar_owner_check(&avatar_id)?;
    if ch != Some(chat_id) {
        return proto("avatar does not belong to this chat");
    }
    for a in c.srv.avatars.iter_mut().filter(|a| a.owner_chat == ch) {
        a.primary = a.id == avatar_id;
    }
    c.avatar_changed(u, ch)
});

// --- drafts and folders

method!(drafts_list() -> Vec<DraftEntry>, |c| {
    let uid = c.me()?;
    Ok(c.srv.users[&uid].drafts.iter().map(|(k, v)| DraftEntry { chat_id: *k, text: v.clone() }).collect())
});

method!(drafts_set(chat_id: i64, text: String) -> (), |c| {
    let uid = c.me()?;
    c.srv.member_chat(uid, chat_id)?;
    let u = c.srv.user_mut(uid)?;
    if text.is_empty() {
        u.drafts.remove(&chat_id);
    } else {
        u.drafts.insert(chat_id, text.clone());
    }
    c.emit([uid], &UpdateEvent { chat_id: Some(chat_id), content: Some(text), ..ev("draft_updated") });
    Ok(())
});

fn folder<'a>(c: &'a mut Ctx, id: i64) -> Result<&'a mut FolderInfo, Err> {
    let uid = c.me()?;
    c.srv.user_mut(uid)?.folders.iter_mut().find(|f| f.id == id).ok_or_else(|| Err::Protocol("folder not found".into()))
}

method!(folders_list() -> Vec<FolderInfo>, |c| {
    let uid = c.me()?;
    Ok(c.srv.users[&uid].folders.clone())
});

method!(folders_create(title: String) -> i64, |c| {
    let uid = c.me()?;
    if title.trim().is_empty() {
        return proto("folder title is empty");
    }
    let id = c.srv.misc_id();
    let u = c.srv.user_mut(uid)?;
    let position = u.folders.len() as i64;
    u.folders.push(FolderInfo { id, title: title.trim().into(), position, chat_ids: vec![] });
    c.org_changed(uid);
    Ok(id)
});

method!(folders_rename(folder_id: i64, title: String) -> (), |c| {
    folder(c, folder_id)?.title = title.trim().into();
    Ok(())
});

method!(folders_delete(folder_id: i64) -> (), |c| {
    let uid = c.me()?;
    let u = c.srv.user_mut(uid)?;
    u.folders.retain(|f| f.id != folder_id);
    for (i, f) in u.folders.iter_mut().enumerate() {
        f.position = i as i64;
    }
    Ok(())
});

method!(folders_reorder(folder_ids: Vec<i64>) -> (), |c| {
    let uid = c.me()?;
    let u = c.srv.user_mut(uid)?;
    u.folders.sort_by_key(|f| folder_ids.iter().position(|x| *x == f.id).unwrap_or(usize::MAX));
    for (i, f) in u.folders.iter_mut().enumerate() {
        f.position = i as i64;
    }
    Ok(())
});

method!(folders_set_items(folder_id: i64, chat_ids: Vec<i64>) -> (), |c| {
    let uid = c.me()?;
    let ids: Vec<i64> = chat_ids.into_iter().filter(|id| c.srv.is_member(uid, *id)).collect();
    folder(c, folder_id)?.chat_ids = ids;
    Ok(())
});

// --- stories

method!(stories_post(file_path: String, caption: Option<String>) -> i64, |c| {
    let uid = c.me()?;
    let (file_id, _, _, mime) = c.store_file(&file_path)?;
    let id = c.srv.misc_id();
    let t = now();
    c.srv.stories.push(Story { id, user: uid, file_id, mime, caption, created_at: t, expires_at: t + 86400, views: vec![], reactions: vec![] });
    Ok(id)
});

method!(stories_list_active() -> Vec<StoryGroupInfo>, |c| {
    let uid = c.me()?;
    let t = now();
    let mut groups: Vec<StoryGroupInfo> = Vec::new();
    for u in c.srv.related(uid) {
        let stories: Vec<StoryInfo> = c.srv.stories.iter().filter(|s| s.user == u && s.expires_at > t).map(|s| {
            let mine = s.reactions.iter().find(|r| r.0 == uid);
            StoryInfo {
                id: s.id, user_id: s.user, file_id: s.file_id.clone(), mime_type: s.mime.clone(), width: 0, height: 0,
                caption: s.caption.clone(), created_at: s.created_at, expires_at: s.expires_at,
                viewed: s.user == uid || s.views.contains(&uid), view_count: s.views.len() as i64,
                viewer_reaction_id: mine.map(|r| r.1.clone()), viewer_reaction_type: mine.map(|r| r.2.clone()),
                reaction_count: s.reactions.len() as i64,
            }
        }).collect();
        if !stories.is_empty() {
            groups.push(StoryGroupInfo {
                user_id: u, user_name: c.srv.name_for(uid, u), avatar_id: c.srv.primary_avatar(Some(u), None),
                all_viewed: stories.iter().all(|s| s.viewed), stories,
            });
        }
    }
    groups.sort_by_key(|g| (g.user_id != uid, g.all_viewed));
    Ok(groups)
});

fn story<'a>(c: &'a mut Ctx, id: i64) -> Result<&'a mut Story, Err> {
    c.srv.stories.iter_mut().find(|s| s.id == id).ok_or_else(|| Err::Protocol("story not found".into()))
}

method!(stories_delete(story_id: i64) -> (), |c| {
    let uid = c.me()?;
    if story(c, story_id)?.user != uid {
        return proto("not your story");
    }
    c.srv.stories.retain(|s| s.id != story_id);
    Ok(())
});

method!(stories_mark_viewed(story_id: i64) -> (), |c| {
    let uid = c.me()?;
    let s = story(c, story_id)?;
    if s.user != uid && !s.views.contains(&uid) {
        s.views.push(uid);
    }
    Ok(())
});

method!(stories_react(story_id: i64, emoji_id: String, emoji_type: String) -> (), |c| {
    let uid = c.me()?;
    let s = story(c, story_id)?;
    s.reactions.retain(|r| r.0 != uid);
    if !emoji_id.is_empty() {
        s.reactions.push((uid, emoji_id, emoji_type));
    }
    Ok(())
});

method!(stories_reply(story_id: i64, text: String) -> i64, |c| {
    let owner = story(c, story_id)?.user;
    let chat = c.private_chat_with(owner)?;
    c.post(chat, Msg { kind: "text".into(), text: Some(text), ..Default::default() })
});

// --- calls (1:1 signalling only; the media path is the app's WebRTC stand-in)

const ICE_SERVERS_JSON: &str = r#"{"servers":[]}"#;

method!(calls_invite(chat_id: i64, has_video: bool) -> CallInviteResult, |c| {
    let uid = c.me()?;
    let ch = c.srv.member_chat(uid, chat_id)?;
    let Some(peer) = c.srv.peer(uid, ch) else { return proto("1:1 calls need a private chat") };
    if c.srv.users.get(&peer).map_or(false, |u| u.blocked.contains_key(&uid)) {
        return proto("this user has blocked you");
    }
    let id = c.srv.misc_id();
    c.srv.calls.insert(id, Call { chat: chat_id, caller: uid, callee: peer, has_video, state: "ringing".into(), answered_at: None });
    c.call_event(id, "call_incoming", vec![peer], |_| {})?;
    Ok(CallInviteResult { call_id: id, ice_servers_json: ICE_SERVERS_JSON.into() })
});

method!(calls_accept(call_id: i64) -> String, |c| {
    let (uid, call) = c.my_call(call_id)?;
    if call.callee == uid && call.state == "active" {
        return proto("Call is active");
    }
    if call.callee != uid || call.state != "ringing" {
        return proto("call is not ringing for you");
    }
    let to = vec![call.caller, call.callee];
    let call = c.srv.calls.get_mut(&call_id).unwrap();
    call.state = "active".into();
    call.answered_at = Some(now());
    c.call_event(call_id, "call_state_changed", to, |_| {})?;
    Ok(ICE_SERVERS_JSON.into())
});

method!(calls_decline(call_id: i64) -> (), |c| { c.end_call(call_id, "declined") });

method!(calls_cancel(call_id: i64) -> (), |c| { c.end_call(call_id, "cancelled") });

method!(calls_hangup(call_id: i64) -> (), |c| {
    let reason = if c.my_call(call_id)?.1.state == "ringing" { "missed" } else { "completed" };
    c.end_call(call_id, reason)
});

method!(calls_signal(call_id: i64, payload: Vec<u8>) -> (), |c| {
    let (uid, call) = c.my_call(call_id)?;
    if call.state == "ended" {
        return proto("call has ended");
    }
    let to = vec![if call.caller == uid { call.callee } else { call.caller }];
    c.call_event(call_id, "call_signal", to, |i| {
        i.signal_payload = Some(payload.clone());
        i.from_user_id = Some(uid);
    })
});

// --- debug log upload

method!(plain debug_log_set_session_meta(install_id: Vec<u64>, device_id: String, app_version: String, device: String, os: String) -> (), |c| {
    let id: String = install_id.iter().map(|x| format!("{x:016x}")).collect();
    let id = if id.is_empty() { device_id } else { id };
    c.local.log_meta = Some((id, app_version, device, os));
    Ok(())
});

method!(debug_log_enqueue(entries: Vec<DebugLogEntry>) -> (), |c| {
    c.local.log_queue.extend(entries);
    Ok(())
});

method!(debug_log_flush() -> i64, |c| {
    let uid = c.me()?;
    let (install, app, device, os) = c.local.log_meta.clone().unwrap_or_else(|| (c.api.db_path.clone(), String::new(), String::new(), String::new()));
    let n = c.local.log_queue.len() as i64;
    for e in std::mem::take(&mut c.local.log_queue) {
        let entry = AdminLogEntryInfo { ts: e.ts, lvl: e.lvl, tag: e.tag, msg: e.msg, app_version: app.clone(), os: os.clone(), device: device.clone() };
        c.srv.logs.push((uid, install.clone(), entry));
    }
    Ok(n)
});

// --- server administration (server admins: the first account, plus whom the owner adds)

method!(admin_list_users() -> Vec<AdminUserInfo>, |c| {
    c.server_admin()?;
    Ok(c.srv.users.values().filter(|u| !u.deleted).map(|u| AdminUserInfo {
        id: u.id, phone: u.phone.clone(), username: u.username.clone(), first_name: u.first_name.clone(),
        last_name: u.last_name.clone(), last_seen: u.last_seen, banned_at: u.banned_at, is_online: u.online,
        is_owner: u.is_owner, created_at: u.created_at,
    }).collect())
});

method!(admin_ban_user(user_id: i64) -> (), |c| {
    let uid = c.server_admin()?;
    let u = c.srv.user_mut(user_id)?;
    if u.is_owner || user_id == uid {
        return proto("cannot ban the owner or yourself");
    }
    u.banned_at.get_or_insert(now());
    u.online = false;
    c.srv.audit(uid, "ban_user", Some(user_id), None);
    Ok(())
});

method!(admin_unban_user(user_id: i64) -> (), |c| {
    let uid = c.server_admin()?;
    c.srv.user_mut(user_id)?.banned_at = None;
    c.srv.audit(uid, "unban_user", Some(user_id), None);
    Ok(())
});

method!(admin_delete_user(user_id: i64, mode: String) -> (), |c| {
    let uid = c.server_admin()?;
    let u = c.srv.user_mut(user_id)?;
    if u.is_owner || user_id == uid {
        return proto("cannot delete the owner or yourself");
    }
    u.deleted = true;
    u.phone.clear();
    u.username = None;
    u.online = false;
    c.srv.sessions.retain(|_, s| s.user != user_id);
    if mode == "purge" || mode == "hard" {
        for ch in c.srv.chats.values_mut() {
            ch.messages.retain(|m| m.sender != user_id);
        }
    }
    c.srv.audit(uid, "delete_user", Some(user_id), Some(mode));
    Ok(())
});

method!(admin_list_admins() -> Vec<AdminAdminInfo>, |c| {
    c.server_admin()?;
    Ok(c.srv.users.values().filter(|u| !u.deleted).filter_map(|u| u.admin.map(|(by, at)| AdminAdminInfo {
        user_id: u.id, username: u.username.clone(), phone: u.phone.clone(), first_name: u.first_name.clone(),
        added_by: by, added_at: at, is_owner: u.is_owner,
    })).collect())
});

method!(admin_add_admin(user_id: i64) -> (), |c| {
    let uid = c.server_admin()?;
    if !c.srv.users[&uid].is_owner {
        return Err(Err::Auth("only the server owner can add admins".into()));
    }
    let u = c.srv.user_mut(user_id)?;
    u.admin.get_or_insert((Some(uid), now()));
    c.srv.audit(uid, "add_admin", Some(user_id), None);
    Ok(())
});

method!(admin_remove_admin(user_id: i64) -> (), |c| {
    let uid = c.server_admin()?;
    if !c.srv.users[&uid].is_owner {
        return Err(Err::Auth("only the server owner can remove admins".into()));
    }
    let u = c.srv.user_mut(user_id)?;
    if u.is_owner {
        return proto("the owner stays an admin");
    }
    u.admin = None;
    c.srv.audit(uid, "remove_admin", Some(user_id), None);
    Ok(())
});

method!(admin_audit_log(before_id: Option<i64>, limit: i64) -> Vec<AdminAuditEntryInfo>, |c| {
    c.server_admin()?;
    let v = c.srv.audit.iter().rev().filter(|a| before_id.map_or(true, |b| a.id < b)).cloned().collect();
    Ok(page(v, limit, 0))
});

method!(admin_list_log_owners() -> Vec<AdminLogOwnerInfo>, |c| {
    c.server_admin()?;
    let mut owners: Vec<AdminLogOwnerInfo> = Vec::new();
    for (uid, install, e) in &c.srv.logs {
        let u = c.srv.users.get(uid);
        let installs = c.srv.logs.iter().filter(|l| l.0 == *uid).map(|l| l.1.as_str()).collect::<std::collections::BTreeSet<_>>().len() as i64;
        let _ = install;
        match owners.iter_mut().find(|o| o.user_id == *uid) {
            Some(o) => o.latest_log_at = o.latest_log_at.max(e.ts),
            None => owners.push(AdminLogOwnerInfo {
                user_id: *uid, first_name: u.map(|u| u.first_name.clone()), username: u.and_then(|u| u.username.clone()),
                phone: u.map(|u| u.phone.clone()), install_count: installs, latest_log_at: e.ts,
            }),
        }
    }
    owners.sort_by_key(|o| std::cmp::Reverse(o.latest_log_at));
    Ok(owners)
});

method!(admin_list_user_installs(user_id: i64) -> Vec<AdminUserInstallInfo>, |c| {
    c.server_admin()?;
    let mut v: Vec<AdminUserInstallInfo> = Vec::new();
    for (_, install, e) in c.srv.logs.iter().filter(|l| l.0 == user_id) {
        let size = (e.msg.len() + e.tag.len() + e.lvl.len()) as i64;
        match v.iter_mut().find(|i| i.install_id == *install) {
            Some(i) => { i.modified_at = i.modified_at.max(e.ts); i.size += size; }
            None => v.push(AdminUserInstallInfo { install_id: install.clone(), modified_at: e.ts, size }),
        }
    }
    Ok(v)
});

method!(admin_tail_log(install_id: String, user_id: i64, before_ts: Option<i64>, limit: i64) -> Vec<AdminLogEntryInfo>, |c| {
    c.server_admin()?;
    let v: Vec<AdminLogEntryInfo> = c.srv.logs.iter()
        .filter(|l| l.0 == user_id && l.1 == install_id && before_ts.map_or(true, |b| l.2.ts < b))
        .map(|l| l.2.clone()).collect();
    Ok(last_n(v, limit))
});

// --- server statistics and outside services

/// The stand-in server's disk: a fixed size, less what its state holds.
const DISK_TOTAL: i64 = 64 << 30;

method!(admin_get_stats() -> AdminStatsInfo, |c| {
    c.server_admin()?;
    let s = &*c.srv;
    let logs_size: i64 = s.logs.iter().map(|l| (l.2.msg.len() + l.2.tag.len() + l.2.lvl.len()) as i64).sum();
    let files_size: i64 = s.files.values().map(|f| f.data.len() as i64).sum();
    let avatars_size: i64 = s.avatars.iter().map(|a| a.data.len() as i64).sum();
    let text = |m: &Msg| m.text.as_ref().map_or(0, |t| t.len()) as i64;
    let chats: i64 = s.chats.values().map(|ch| 256 + ch.messages.iter().map(|m| 64 + text(m)).sum::<i64>()).sum();
    let packs: i64 = s.packs.values().map(|p| 128 + 64 * p.items.len() as i64).sum();
    let db_size = 256 * s.users.len() as i64 + chats + packs;
    let used = db_size + logs_size + files_size + avatars_size;
    Ok(AdminStatsInfo { disk_free: DISK_TOTAL - used, disk_total: DISK_TOTAL, db_size, logs_size, files_size, avatars_size })
});

// The one outside service the stand-in server uses: its sign-in code delivery, checked again on
// a forced refresh.
method!(admin_list_services(force_refresh: bool) -> Vec<AdminServiceInfo>, |c| {
    c.server_admin()?;
    if force_refresh || c.srv.services_checked_at == 0 {
        c.srv.services_checked_at = now();
    }
    Ok(vec![AdminServiceInfo {
        type_id: "sms".into(), name: SMS_INSTANCE.into(), provider_url: c.url.clone(), status: "ok".into(),
        error: None, balance: None, currency: None, last_check_at: c.srv.services_checked_at,
    }])
});

// --- sticker packs: anyone signed in creates packs and installs any pack; only the owner edits one

fn pack_info(p: &Pack, uid: i64) -> StickerPackInfo {
    StickerPackInfo {
        id: p.id, short_name: p.short_name.clone(), title: p.title.clone(), owner_user_id: Some(p.owner),
        kind: p.kind.clone(), thumb_file_id: p.items.first().map(|i| i.file_id.clone()), items: p.items.clone(),
        item_count: p.items.len() as i32, installed: p.installed_by.contains(&uid), created_at: p.created_at,
    }
}

impl Ctx<'_> {
    fn packs_where(&self, f: impl Fn(&Pack, i64) -> bool) -> Result<Vec<StickerPackInfo>, Err> {
        let uid = self.me()?;
        Ok(self.srv.packs.values().filter(|p| f(p, uid)).map(|p| pack_info(p, uid)).collect())
    }
    fn pack_mut(&mut self, pack_id: i64) -> Result<&mut Pack, Err> {
        self.srv.packs.get_mut(&pack_id).ok_or_else(|| Err::Protocol(format!("sticker pack {pack_id} not found")))
    }
    fn own_pack(&mut self, pack_id: i64) -> Result<&mut Pack, Err> {
        let uid = self.me()?;
        let p = self.pack_mut(pack_id)?;
        if p.owner != uid {
            return proto("only the pack's owner can change it");
        }
        Ok(p)
    }
}

method!(stickers_installed_list() -> Vec<StickerPackInfo>, |c| {
    c.packs_where(|p, uid| p.installed_by.contains(&uid))
});

method!(stickers_my_packs() -> Vec<StickerPackInfo>, |c| {
    c.packs_where(|p, uid| p.owner == uid)
});

method!(stickers_discover_list(limit: Option<i64>) -> Vec<StickerPackInfo>, |c| {
    Ok(page(c.packs_where(|p, uid| !p.installed_by.contains(&uid))?, limit.unwrap_or(0), 0))
});

method!(stickers_search(query: String, limit: Option<i64>) -> Vec<StickerPackInfo>, |c| {
    let q = query.trim().to_lowercase();
    let hit = |p: &Pack, _| !q.is_empty() && (p.short_name.to_lowercase().contains(&q) || p.title.to_lowercase().contains(&q));
    Ok(page(c.packs_where(hit)?, limit.unwrap_or(0), 0))
});

method!(stickers_pack_get(pack_id: Option<i64>, short_name: Option<String>) -> StickerPackInfo, |c| {
    let uid = c.me()?;
    let name = short_name.filter(|n| !n.is_empty());
    c.srv.packs.values()
        .find(|p| pack_id == Some(p.id) || name.as_ref().map_or(false, |n| p.short_name.eq_ignore_ascii_case(n)))
        .map(|p| pack_info(p, uid))
        .ok_or_else(|| Err::Protocol("sticker pack not found".into()))
});

method!(stickers_pack_create(short_name: String, title: String, kind: String) -> StickerPackInfo, |c| {
    let uid = c.me()?;
    let n = short_name.trim().to_string();
    if n.len() < 3 || !n.chars().all(|ch| ch.is_ascii_alphanumeric() || ch == '_') {
        return proto("short name needs at least 3 letters, digits or _");
    }
    if title.trim().is_empty() {
        return proto("title is empty");
    }
    if c.srv.packs.values().any(|p| p.short_name.eq_ignore_ascii_case(&n)) {
        return proto("short name is already taken");
    }
    let id = c.srv.misc_id();
    // The creator gets the new pack installed.
    let p = Pack { id, short_name: n, title: title.trim().into(), owner: uid, kind, items: vec![], installed_by: vec![uid], created_at: now() };
    let info = pack_info(&p, uid);
    c.srv.packs.insert(id, p);
    Ok(info)
});

method!(stickers_pack_delete(pack_id: i64) -> (), |c| {
    c.own_pack(pack_id)?;
    c.srv.packs.remove(&pack_id);
    Ok(())
});

method!(stickers_pack_install(pack_id: i64) -> (), |c| {
    let uid = c.me()?;
    let p = c.pack_mut(pack_id)?;
    if !p.installed_by.contains(&uid) {
        p.installed_by.push(uid);
    }
    Ok(())
});

method!(stickers_pack_uninstall(pack_id: i64) -> (), |c| {
    let uid = c.me()?;
    c.pack_mut(pack_id)?.installed_by.retain(|&u| u != uid);
    Ok(())
});

method!(stickers_pack_add_item(pack_id: i64, file_id: String, alt_emoji: Option<String>) -> i64, |c| {
    if !c.srv.files.contains_key(&file_id) {
        return proto("file not found");
    }
    let id = c.srv.misc_id();
    let p = c.own_pack(pack_id)?;
    let position = p.items.len() as i32;
    p.items.push(StickerPackItemInfo { id, pack_id, file_id, alt_emoji, position });
    Ok(id)
});

method!(stickers_pack_remove_item(pack_id: i64, item_id: i64) -> (), |c| {
    let p = c.own_pack(pack_id)?;
    let before = p.items.len();
    p.items.retain(|i| i.id != item_id);
    if p.items.len() == before {
        return proto(format!("sticker {item_id} not found in the pack"));
    }
    for (n, i) in p.items.iter_mut().enumerate() {
        i.position = n as i32;
    }
    Ok(())
});

method!(stickers_pack_update_title(pack_id: i64, title: String) -> (), |c| {
    if title.trim().is_empty() {
        return proto("title is empty");
    }
    c.own_pack(pack_id)?.title = title.trim().into();
    Ok(())
});

// --- app self-update: the stand-in server publishes no releases

method!(updates_check(installed: Vec<InstalledVersion>, if_none_match: Vec<InstalledVersion>) -> Vec<PlatformUpdate>, |c| {
    let _ = installed;
    // Only the Android build published on the server (messenger_stub_publish_update), if any;
    // a matching cached sha256 gets notModified.
    Ok(c.srv.update.iter().map(|r| PlatformUpdate {
        platform: "android".into(),
        version: r.version.clone(),
        build_date: iso_utc(r.published_at),
        size: r.apk.len() as i64,
        sha256: r.sha256.clone(),
        mime_type: "application/vnd.android.package-archive".into(),
        mandatory: false,
        not_modified: if_none_match.iter().any(|v| v.platform == "android" && v.version == r.sha256),
    }).collect())
});

method!(updates_download_chunk(platform: String, offset: i64, length: i64) -> UpdateChunk, |c| {
    let Some(r) = c.srv.update.as_ref().filter(|_| platform == "android") else {
        return proto(format!("no {platform} build is published"));
    };
    let total = r.apk.len() as i64;
    let start = offset.clamp(0, total);
    let end = start.saturating_add(length.max(0)).min(total);
    Ok(UpdateChunk { data: r.apk[start as usize..end as usize].to_vec(), total_size: total, eof: end == total })
});

// ---------------------------------------------------------------------------------------------
// Methods the app calls that the stand-in does not model: they fail cleanly with
// MessengerException.Protocol (InternalException for the ones without an error type), instead
// of an UnsatisfiedLinkError. Arguments are taken only to release their buffers.

pub struct Blob;
impl FfiArg for Blob {
    type Raw = RustBuffer;
    fn lift(raw: RustBuffer) -> Result<Self, Err> {
        drop(raw.into_vec());
        Ok(Blob)
    }
}
pub struct AnyBuf;
impl FfiRet for AnyBuf {
    type Raw = RustBuffer;
    fn lower(self) -> RustBuffer {
        RustBuffer::empty()
    }
    fn zero() -> RustBuffer {
        RustBuffer::empty()
    }
}

macro_rules! unsupported {
    ($($how:ident $name:ident ( $($a:ident : $t:ty),* ) -> $r:ty;)*) => {$(
        #[export_name = concat!("uniffi_messenger_android_native_fn_method_messengerapi_", stringify!($name))]
        pub extern "C" fn $name(_ptr: *const c_void, $($a: <$t as FfiArg>::Raw,)* st: *mut RustCallStatus) -> <$r as FfiRet>::Raw {
            crate::$how::<$r>(st, move || {
                $(let _ = <$t as FfiArg>::lift($a)?;)*
                Err(Err::Protocol(concat!(stringify!($name), " is not supported by the messenger stand-in").into()))
            })
        }
    )*};
}

unsupported! {
    call tasks_toggle(msg_id: i64, task_id: Blob, completed: bool) -> ();
    call polls_vote(msg_id: i64, option_ids: Blob) -> i64;
    call poll_voters(msg_id: i64) -> AnyBuf;
    call try_donate_file(file_id: Blob) -> bool;
}

// The offline mesh (api/mesh.rs).
mod mesh;

// Media messages, polls, task lists and the GIF picker's lists (api/media.rs).
mod media;

/// inflateStrippedJpeg: the stand-in never hands out stripped thumbnails, so there is nothing
/// to inflate.
#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_func_inflate_stripped_jpeg(stripped: RustBuffer, st: *mut RustCallStatus) -> RustBuffer {
    crate::call_plain::<AnyBuf>(st, move || {
        drop(stripped.into_vec());
        Err(Err::Protocol("inflate_stripped_jpeg is not supported by the messenger stand-in".into()))
    })
}
