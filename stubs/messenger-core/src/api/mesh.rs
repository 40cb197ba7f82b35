// Stand-in for the native messenger core (see lib.rs): the offline mesh.
//
// A device (db path) takes its 32-byte id from a secret that the app's DeviceKeystore keeps. The
// app's MeshTransport carries payloads between devices and reports the peers it sees. With a
// transport attached, a text the app queues while offline (queueMessage) becomes an envelope in
// the mesh outbox instead of the pending queue. The outbox is replayed (when the app asks, when a
// message is queued, when a peer appears, when a tether is requested) to the visible peers that
// can use it: the devices of the chat's other members, and the forwarders this device trusts
// (meshRequestTether, which also tells the forwarder). A device that receives an envelope hands it
// to its server (the stand-in's servers are always reachable), once per client uuid, so it reaches
// the chat of every member; a member's device also lists it in its mesh inbox (meshDrainInbox).
// Transport calls are made with the world lock released.

use std::cell::RefCell;

use super::*;
use crate::{callback_free, keystore_load, keystore_save, transport_send};

const ENVELOPE: u8 = b'E';
const TETHER_META: u8 = b'M';
const CERT_SECS: i64 = 30 * 24 * 3600;

fn hex(b: &[u8]) -> String {
    b.iter().map(|x| format!("{x:02x}")).collect()
}

fn unhex(h: &str) -> Vec<u8> {
    (0..h.len() / 2).filter_map(|i| u8::from_str_radix(&h[2 * i..2 * i + 2], 16).ok()).collect()
}

/// The device id: 32 bytes derived from the secret (SipHash with fixed keys, four rounds).
fn derive_id(secret: &[u8]) -> Vec<u8> {
    use std::hash::{Hash, Hasher};
    let mut out = Vec::with_capacity(32);
    for i in 0u8..4 {
        let mut h = std::collections::hash_map::DefaultHasher::new();
        (i, secret).hash(&mut h);
        out.extend_from_slice(&h.finish().to_be_bytes());
    }
    out
}

fn frame<T: Wire>(kind: u8, body: &T) -> Vec<u8> {
    let mut v = vec![kind];
    body.put(&mut v);
    v
}

thread_local! {
    static KICKED: RefCell<Vec<u64>> = RefCell::new(Vec::new());
}

/// Asks for a replay of this device's outbox once the call has released the world lock.
fn kick(c: &Ctx) {
    KICKED.with(|k| {
        let mut k = k.borrow_mut();
        if !k.contains(&c.id) {
            k.push(c.id)
        }
    });
}

/// Called by with_ctx after the world lock is released.
pub fn flush_kicked() {
    for id in KICKED.with(|k| std::mem::take(&mut *k.borrow_mut())) {
        if let Err(e) = flush(id) {
            eprintln!("[messenger-stub] mesh replay failed: {e:?}");
        }
    }
}

/// Hands the pending tether requests, then the outbox, to the attached transport; returns how
/// many envelopes and tether requests it took (those leave their queues).
fn flush(id: u64) -> Result<(i64, i64), Err> {
    let ptr = id as *const c_void;
    let plan = with_ctx(ptr, |c| {
        let m = &c.local.mesh;
        let Some(t) = m.transport else { return Ok(None) };
        let now = now();
        let metas: Vec<_> = m.meta_pending.iter().filter(|x| m.peers.contains(&x.0))
            .map(|(h, ttl)| (h.clone(), frame(TETHER_META, ttl), vec![h.clone()])).collect();
        let trusted: Vec<&String> = m.tethers.iter().filter(|x| x.1 > now).map(|x| &x.0).collect();
        let envs: Vec<_> = m.outbox.iter().map(|e| {
            let members = c.srv.members_of(e.chat_id);
            let to = m.peers.iter().filter(|p| {
                trusted.contains(p) || c.srv.mesh_devices.get(*p).map_or(false, |u| *u != e.sender && members.contains(u))
            });
            (e.client_uuid.clone(), frame(ENVELOPE, e), to.cloned().collect::<Vec<_>>())
        }).collect();
        Ok(Some((t, metas, envs)))
    })?;
    let Some((t, metas, envs)) = plan else { return Ok((0, 0)) };
    let send = |items: Vec<(String, Vec<u8>, Vec<String>)>| -> Vec<String> {
        let took = |to: &String, f: &Vec<u8>| transport_send(t, &unhex(to), f).unwrap_or_else(|e| {
            eprintln!("[messenger-stub] mesh send to {to}: {e:?}");
            false
        });
        items.into_iter().filter(|(_, f, to)| to.iter().fold(false, |ok, p| took(p, f) || ok)).map(|x| x.0).collect()
    };
    let told = send(metas);
    let sent = send(envs);
    with_ctx(ptr, |c| {
        let m = &mut c.local.mesh;
        m.meta_pending.retain(|x| !told.contains(&x.0));
        m.outbox.retain(|e| !sent.contains(&e.client_uuid));
        Ok((sent.len() as i64, told.len() as i64))
    })
}

/// queueMessage with a transport attached.
pub fn enqueue(c: &mut Ctx, chat_id: i64, text: String) -> Result<(), Err> {
    let uid = c.viewer()?;
    c.srv.member_chat(uid, chat_id)?;
    let e = MeshEnvelope { server: c.url.clone(), client_uuid: rand_hex(32), chat_id, sender: uid, text, created_at: now() };
    c.local.mesh.outbox.push(e);
    kick(c);
    Ok(())
}

/// An envelope from device `from`: accepted from the sender's own device only, by a device of
/// another member of the chat or by a forwarder the sender asked for a tether.
fn receive(c: &mut Ctx, from: &str, e: MeshEnvelope) -> Result<(), Err> {
    if e.server != c.url {
        return proto(format!("mesh envelope for another server ({})", e.server));
    }
    if c.srv.mesh_devices.get(from) != Some(&e.sender) {
        return proto(format!("device {from} is not a mesh device of user {}", e.sender));
    }
    let member = c.me_local().map_or(false, |u| u != e.sender && c.srv.is_member(u, e.chat_id));
    let t = now();
    if !member && !c.local.mesh.tether_clients.iter().any(|(h, until)| h == from && *until > t) {
        return proto(format!("device {from} has no tether through this device"));
    }
    let id = match c.srv.envelopes.get(&e.client_uuid) {
        Some(&id) => id,
        None => {
            let m = Msg { kind: "text".into(), text: Some(e.text.clone()), ..Default::default() };
            let id = c.post_as(e.sender, e.chat_id, m)?;
            c.srv.envelopes.insert(e.client_uuid.clone(), id);
            id
        }
    };
    let inbox = &mut c.local.mesh.inbox;
    if member && !inbox.iter().any(|m| m.client_uuid == e.client_uuid) {
        inbox.push(IncomingMeshMessage {
            client_uuid: e.client_uuid, local_id: id, chat_id: e.chat_id, sender_user_id: e.sender,
            plain_text: e.text, created_at: e.created_at,
        });
    }
    Ok(())
}

/// Loads the device secret through the app's keystore (making and saving one the first time),
/// and registers the device for the signed-in user.
#[export_name = "uniffi_messenger_android_native_fn_method_messengerapi_mesh_bootstrap_device"]
pub extern "C" fn mesh_bootstrap_device(ptr: *const c_void, keystore: i64, st: *mut RustCallStatus) -> RustBuffer {
    crate::call::<DeviceCertInfo>(st, move || {
        let handle = keystore as u64;
        let secret = with_ctx(ptr, |c| c.me()).and_then(|_| keystore_load(handle)).and_then(|stored| match stored {
            Some(s) if s.len() == 32 => Ok((s, false)),
            _ => {
                let s: Vec<u8> = (0..4).flat_map(|_| rand_u64().to_be_bytes()).collect();
                keystore_save(handle, &s).map(|_| (s, true))
            }
        });
        callback_free(2, handle);
        let (secret, fresh) = secret?;
        with_ctx(ptr, |c| {
            let uid = c.me()?;
            let id = derive_id(&secret);
            let t = now();
            c.srv.mesh_devices.insert(hex(&id), uid);
            c.local.mesh.device_id = Some(id.clone());
            Ok(DeviceCertInfo { device_id: hex(&id), user_id: uid, issued_at: t, expires_at: t + CERT_SECS, freshly_issued: fresh })
        })
    })
}

#[export_name = "uniffi_messenger_android_native_fn_method_messengerapi_mesh_replay_outbox"]
pub extern "C" fn mesh_replay_outbox(ptr: *const c_void, st: *mut RustCallStatus) -> i64 {
    crate::call::<i64>(st, move || flush(ptr as u64).map(|r| r.0))
}

#[export_name = "uniffi_messenger_android_native_fn_method_messengerapi_mesh_forward_pending_tether_meta"]
pub extern "C" fn mesh_forward_pending_tether_meta(ptr: *const c_void, st: *mut RustCallStatus) -> i64 {
    crate::call::<i64>(st, move || flush(ptr as u64).map(|r| r.1))
}

method!(mesh_my_device_id() -> Vec<u8>, |c| {
    c.local.mesh.device_id.clone().ok_or_else(|| Err::Protocol("mesh device not bootstrapped".into()))
});

method!(mesh_attach_transport(transport: i64) -> (), |c| {
    if let Some(old) = c.local.mesh.transport.replace(transport as u64) {
        callback_free(4, old);
    }
    kick(c);
    Ok(())
});

method!(plain mesh_on_peer_discovered(device_id: Vec<u8>) -> (), |c| {
    let h = hex(&device_id);
    if !c.local.mesh.peers.contains(&h) {
        c.local.mesh.peers.push(h);
    }
    kick(c);
    Ok(())
});

method!(plain mesh_on_peer_lost(device_id: Vec<u8>) -> (), |c| {
    let h = hex(&device_id);
    c.local.mesh.peers.retain(|p| *p != h);
    Ok(())
});

method!(plain mesh_on_payload_received(from_device_id: Vec<u8>, bytes: Vec<u8>) -> (), |c| {
    let from = hex(&from_device_id);
    let mut r = Rd::new(&bytes);
    match r.take(1)?[0] {
        ENVELOPE => {
            let e = MeshEnvelope::get(&mut r)?;
            r.done()?;
            receive(c, &from, e)
        }
        TETHER_META => {
            let ttl = i64::get(&mut r)?;
            let m = &mut c.local.mesh;
            m.tether_clients.retain(|x| x.0 != from);
            m.tether_clients.push((from, now() + ttl));
            Ok(())
        }
        k => proto(format!("unknown mesh payload kind {k}")),
    }
});

method!(mesh_drain_inbox() -> Vec<IncomingMeshMessage>, |c| { Ok(std::mem::take(&mut c.local.mesh.inbox)) });

// Tunnels (meshRelayTunnelUpdate) are not modelled: nothing arrives in the tunnel inbox.
method!(plain mesh_drain_tunnel_inbox() -> Vec<Vec<u8>>, |c| {
    let _ = c;
    Ok(vec![])
});

method!(mesh_outbox_len() -> i64, |c| { Ok(c.local.mesh.outbox.len() as i64) });

method!(mesh_request_tether(forwarder_device_id: Vec<u8>, ttl_secs: i32) -> (), |c| {
    let h = hex(&forwarder_device_id);
    let m = &mut c.local.mesh;
    if m.device_id.as_ref() == Some(&forwarder_device_id) {
        return proto("a device cannot tether through itself");
    }
    if !m.peers.contains(&h) {
        return proto(format!("device {h} is not visible on the mesh"));
    }
    let ttl = ttl_secs as u32 as i64;
    m.tethers.retain(|x| x.0 != h);
    m.tethers.push((h.clone(), now() + ttl));
    m.meta_pending.push((h, ttl));
    kick(c);
    Ok(())
});

method!(plain mesh_visible_peers() -> Vec<VisibleMeshPeer>, |c| {
    let viewer = c.me_local();
    Ok(c.local.mesh.peers.iter().map(|h| {
        let user = c.srv.mesh_devices.get(h).copied();
        VisibleMeshPeer {
            device_id_hex: h.clone(),
            user_id: user,
            display_name: user.map(|u| viewer.map_or_else(|| c.srv.name(u), |v| c.srv.name_for(v, u))),
            // the stand-in's servers are always reachable: a device bootstrapped on one is online
            has_internet: user.is_some(),
        }
    }).collect())
});
