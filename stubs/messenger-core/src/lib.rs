//! Stand-in for the native messenger core `messenger_android_native` and for the server it talks
//! to, for running the app on the JVM (Robolectric, JNA). It is not the real core: no network, no
//! database. Every MessengerApi object lives in one in-memory "world"; the server side (users,
//! sessions, chats, members, messages, contacts, ...) is kept per server URL, so two accounts
//! (two MessengerApi objects with their own db paths) on one server URL can message each other.
//!
//! The C ABI is the one the Kotlin bindings in src/main/java/uniffi/messenger declare (UniffiLib.kt,
//! uniffi 0.28 layout, contract version 26): RustBuffer {u64 capacity, u64 len, u8* data} by value,
//! RustCallStatus* as the last argument, top-level strings as raw UTF-8, everything else
//! serialized big-endian (wire.rs). Methods are in api.rs, the server model in server.rs.
//! UpdateListener events go out from one background thread, in the order they were raised.
//!
//! Extra exported test hooks (not part of the bindings):
//!
//! ```c
//! /* Last sign-in code the stand-in "sent by SMS" to `phone` on the server `server_url`.
//!  * Both arguments are raw UTF-8 RustBuffers (like top-level uniffi strings) and are consumed.
//!  * Returns the code as raw UTF-8 (empty if no code was requested); free it with
//!  * ffi_messenger_android_native_rustbuffer_free. */
//! RustBuffer messenger_stub_last_code(RustBuffer server_url, RustBuffer phone);
//! /* Publishes Android build `version` on `server_url` (raw UTF-8, consumed) for the update calls. */
//! void messenger_stub_publish_update(RustBuffer server_url, RustBuffer version);
//! /* Damages the build published on `server_url`: its bytes no longer match its sha256. */
//! void messenger_stub_corrupt_update(RustBuffer server_url);
//! /* Moves the last activity of the sessions of device `device_name` `secs` seconds back. */
//! void messenger_stub_idle_sessions(RustBuffer server_url, RustBuffer device_name, int64_t secs);
//! /* Runs the message clock of `server_url` (raw UTF-8, consumed) `seconds` off real time. */
//! void messenger_stub_set_clock(RustBuffer server_url, int64_t seconds);
//! ```

use std::ffi::c_void;
use std::panic::{catch_unwind, AssertUnwindSafe};
use std::sync::mpsc::{channel, Sender};
use std::sync::{Mutex, MutexGuard, OnceLock, PoisonError};

mod api;
mod server;
mod wire;

// ---------------------------------------------------------------------------------------------
// C types

#[repr(C)]
pub struct RustBuffer {
    pub capacity: u64,
    pub len: u64,
    pub data: *mut u8,
}

impl RustBuffer {
    /// Hands a Vec over to the foreign side; `data` is never null, even for an empty buffer.
    pub fn from_vec(v: Vec<u8>) -> Self {
        let mut v = std::mem::ManuallyDrop::new(v);
        if v.capacity() == 0 {
            v.reserve(1);
        }
        RustBuffer { capacity: v.capacity() as u64, len: v.len() as u64, data: v.as_mut_ptr() }
    }
    /// Takes a buffer back (one that this library allocated); a null buffer is empty.
    pub fn into_vec(self) -> Vec<u8> {
        if self.data.is_null() || self.capacity == 0 {
            return Vec::new();
        }
        let len = self.len.min(self.capacity) as usize;
        unsafe { Vec::from_raw_parts(self.data, len, self.capacity as usize) }
    }
    pub fn empty() -> Self {
        RustBuffer { capacity: 0, len: 0, data: std::ptr::null_mut() }
    }
}

#[repr(C)]
pub struct ForeignBytes {
    pub len: i32,
    pub data: *const u8,
}

#[repr(C)]
pub struct RustCallStatus {
    pub code: i8,
    pub error_buf: RustBuffer,
}

/// MessengerException as FfiConverterTypeMessengerError reads it: i32 tag, then the message.
#[derive(Debug)]
pub enum Err {
    Network(String),
    Auth(String),
    Protocol(String),
    Database(String),
    NotConnected(String),
}

impl Err {
    fn parts(&self) -> (i32, &String) {
        match self {
            Err::Network(m) => (1, m),
            Err::Auth(m) => (2, m),
            Err::Protocol(m) => (3, m),
            Err::Database(m) => (4, m),
            Err::NotConnected(m) => (5, m),
        }
    }
    fn message(&self) -> &String {
        self.parts().1
    }
    fn serialize(&self) -> Vec<u8> {
        use wire::Wire;
        let (tag, msg) = self.parts();
        let mut w = Vec::new();
        tag.put(&mut w);
        msg.put(&mut w);
        w
    }
}

/// Runs one exported call: Ok -> code 0, Err -> code 1 with the serialized MessengerException,
/// panic -> code 2 with the panic text (Kotlin raises InternalException).
pub fn call<R: wire::FfiRet>(st: *mut RustCallStatus, f: impl FnOnce() -> Result<R, Err>) -> R::Raw {
    call_as(false, st, f)
}

/// For the functions the bindings call without an error type (plain uniffiRustCall): a failure
/// is reported as code 2 with its text, so Kotlin's InternalException carries the message.
pub fn call_plain<R: wire::FfiRet>(st: *mut RustCallStatus, f: impl FnOnce() -> Result<R, Err>) -> R::Raw {
    call_as(true, st, f)
}

fn call_as<R: wire::FfiRet>(plain: bool, st: *mut RustCallStatus, f: impl FnOnce() -> Result<R, Err>) -> R::Raw {
    let outcome = catch_unwind(AssertUnwindSafe(f));
    let (code, buf) = match outcome {
        Ok(Ok(v)) => return v.lower(),
        Ok(Err(e)) if plain => (2, e.message().as_bytes().to_vec()),
        Ok(Err(e)) => (1, e.serialize()),
        Err(p) => {
            let msg = p
                .downcast_ref::<String>()
                .cloned()
                .or_else(|| p.downcast_ref::<&str>().map(|s| s.to_string()))
                .unwrap_or_else(|| "panic in messenger stand-in".into());
            (2, msg.into_bytes())
        }
    };
    if !st.is_null() {
        unsafe {
            (*st).code = code;
            (*st).error_buf = RustBuffer::from_vec(buf);
        }
    }
    R::zero()
}

pub fn lock<T>(m: &Mutex<T>) -> MutexGuard<'_, T> {
    m.lock().unwrap_or_else(PoisonError::into_inner)
}

// ---------------------------------------------------------------------------------------------
// Contract version, checksums, RustBuffer functions

#[no_mangle]
pub extern "C" fn ffi_messenger_android_native_uniffi_contract_version() -> u32 {
    26
}

macro_rules! checksums {
    ($($name:ident = $v:expr,)*) => {$(
        #[export_name = concat!("uniffi_messenger_android_native_checksum_", stringify!($name))]
        pub extern "C" fn $name() -> u16 { $v }
    )*};
}
mod checksums {
    include!("checksums.rs");
}

#[no_mangle]
pub extern "C" fn ffi_messenger_android_native_rustbuffer_alloc(size: i64, st: *mut RustCallStatus) -> RustBuffer {
    call_plain(st, || Ok(Raw(RustBuffer::from_vec(vec![0u8; size.max(0) as usize]))))
}

#[no_mangle]
pub extern "C" fn ffi_messenger_android_native_rustbuffer_from_bytes(
    bytes: ForeignBytes,
    st: *mut RustCallStatus,
) -> RustBuffer {
    call_plain(st, || {
        let v = if bytes.data.is_null() || bytes.len <= 0 {
            Vec::new()
        } else {
            unsafe { std::slice::from_raw_parts(bytes.data, bytes.len as usize) }.to_vec()
        };
        Ok(Raw(RustBuffer::from_vec(v)))
    })
}

#[no_mangle]
pub extern "C" fn ffi_messenger_android_native_rustbuffer_free(buf: RustBuffer, st: *mut RustCallStatus) {
    call_plain(st, || {
        drop(buf.into_vec());
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn ffi_messenger_android_native_rustbuffer_reserve(
    buf: RustBuffer,
    additional: i64,
    st: *mut RustCallStatus,
) -> RustBuffer {
    call_plain(st, || {
        let mut v = buf.into_vec();
        v.reserve(additional.max(0) as usize);
        Ok(Raw(RustBuffer::from_vec(v)))
    })
}

/// A RustBuffer returned as it is (for the rustbuffer functions above).
struct Raw(RustBuffer);
impl wire::FfiRet for Raw {
    type Raw = RustBuffer;
    fn lower(self) -> RustBuffer {
        self.0
    }
    fn zero() -> RustBuffer {
        RustBuffer::empty()
    }
}

// ---------------------------------------------------------------------------------------------
// Callback interfaces: the vtables Kotlin registers at load time

#[repr(C)]
#[derive(Clone, Copy)]
pub struct VTableUpdateListener {
    pub on_update: Option<extern "C" fn(u64, RustBuffer, *mut c_void, *mut RustCallStatus)>,
    pub uniffi_free: Option<extern "C" fn(u64)>,
}

static UPDATE_LISTENER: Mutex<Option<VTableUpdateListener>> = Mutex::new(None);
/// DeviceKeystore (loadSecret, saveSecret, free) and MeshTransport (sendBytes, free) vtables.
static OTHER_VTABLES: Mutex<[usize; 5]> = Mutex::new([0; 5]);

fn vtable_slot(i: usize) -> Result<usize, Err> {
    match lock(&OTHER_VTABLES)[i] {
        0 => Err(Err::Protocol("callback interface not registered".into())),
        f => Ok(f),
    }
}

/// The error a foreign callback reported, with its buffer released.
fn callback_failed(what: &str, st: RustCallStatus) -> Err {
    let msg = String::from_utf8_lossy(&st.error_buf.into_vec()).into_owned();
    Err::Protocol(format!("{what} failed (code {}): {msg}", st.code))
}

/// DeviceKeystore.loadSecret(): Option<Vec<u8>>, read as the Kotlin side lowers it.
pub fn keystore_load(handle: u64) -> Result<Option<Vec<u8>>, Err> {
    type F = extern "C" fn(u64, *mut RustBuffer, *mut RustCallStatus);
    let f: F = unsafe { std::mem::transmute(vtable_slot(0)?) };
    let (mut out, mut st) = (RustBuffer::empty(), RustCallStatus { code: 0, error_buf: RustBuffer::empty() });
    f(handle, &mut out, &mut st);
    if st.code != 0 {
        return Err(callback_failed("DeviceKeystore.loadSecret", st));
    }
    wire::lift_buf(out)
}

pub fn keystore_save(handle: u64, secret: &Vec<u8>) -> Result<(), Err> {
    type F = extern "C" fn(u64, RustBuffer, *mut c_void, *mut RustCallStatus);
    let f: F = unsafe { std::mem::transmute(vtable_slot(1)?) };
    let (mut unit, mut st) = (0u8, RustCallStatus { code: 0, error_buf: RustBuffer::empty() });
    f(handle, RustBuffer::from_vec(wire::to_bytes(secret)), &mut unit as *mut u8 as *mut c_void, &mut st);
    if st.code != 0 {
        return Err(callback_failed("DeviceKeystore.saveSecret", st));
    }
    Ok(())
}

/// MeshTransport.sendBytes(toDeviceId, payload): whether the transport took the payload.
pub fn transport_send(handle: u64, to: &Vec<u8>, payload: &Vec<u8>) -> Result<bool, Err> {
    type F = extern "C" fn(u64, RustBuffer, RustBuffer, *mut i8, *mut RustCallStatus);
    let f: F = unsafe { std::mem::transmute(vtable_slot(3)?) };
    let (mut out, mut st) = (0i8, RustCallStatus { code: 0, error_buf: RustBuffer::empty() });
    f(handle, RustBuffer::from_vec(wire::to_bytes(to)), RustBuffer::from_vec(wire::to_bytes(payload)), &mut out, &mut st);
    if st.code != 0 {
        return Err(callback_failed("MeshTransport.sendBytes", st));
    }
    Ok(out != 0)
}

/// Tells Kotlin that a DeviceKeystore (slot 2) or MeshTransport (slot 4) handle is dropped.
pub fn callback_free(slot: usize, handle: u64) {
    if let Ok(f) = vtable_slot(slot) {
        let f: extern "C" fn(u64) = unsafe { std::mem::transmute(f) };
        f(handle)
    }
}

#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_init_callback_vtable_updatelistener(vt: *const VTableUpdateListener) {
    if !vt.is_null() {
        *lock(&UPDATE_LISTENER) = Some(unsafe { *vt });
    }
}

#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_init_callback_vtable_devicekeystore(vt: *const [usize; 3]) {
    if !vt.is_null() {
        lock(&OTHER_VTABLES)[..3].copy_from_slice(unsafe { &*vt });
    }
}

#[no_mangle]
pub extern "C" fn uniffi_messenger_android_native_fn_init_callback_vtable_meshtransport(vt: *const [usize; 2]) {
    if !vt.is_null() {
        lock(&OTHER_VTABLES)[3..].copy_from_slice(unsafe { &*vt });
    }
}

enum Job {
    Event(u64, Vec<u8>),
    Release(u64),
}

/// Queues serialized UpdateEvents for listener handles; one background thread delivers them in
/// order through the UpdateListener vtable (never while the world lock is held by the caller's
/// thread, since delivery runs on its own thread).
pub fn deliver(events: Vec<(u64, Vec<u8>)>) {
    for (h, bytes) in events {
        send_job(Job::Event(h, bytes));
    }
}

/// Tells Kotlin that a listener handle is no longer used (uniffi_free), after pending events.
pub fn release_listener(handle: u64) {
    send_job(Job::Release(handle));
}

fn send_job(job: Job) {
    static QUEUE: OnceLock<Mutex<Sender<Job>>> = OnceLock::new();
    let q = QUEUE.get_or_init(|| {
        let (tx, rx) = channel::<Job>();
        std::thread::Builder::new()
            .name("messenger-stub-events".into())
            .spawn(move || {
                for job in rx {
                    let vt = *lock(&UPDATE_LISTENER);
                    let Some(vt) = vt else { continue };
                    match job {
                        Job::Event(h, bytes) => {
                            let Some(f) = vt.on_update else { continue };
                            let mut st = RustCallStatus { code: 0, error_buf: RustBuffer::empty() };
                            let mut out = 0u64;
                            f(h, RustBuffer::from_vec(bytes), &mut out as *mut u64 as *mut c_void, &mut st);
                            if st.code != 0 {
                                let msg = String::from_utf8_lossy(&st.error_buf.into_vec()).into_owned();
                                eprintln!("[messenger-stub] listener {h} failed (code {}): {msg}", st.code);
                            }
                        }
                        Job::Release(h) => {
                            if let Some(f) = vt.uniffi_free {
                                f(h)
                            }
                        }
                    }
                }
            })
            .expect("spawn event thread");
        Mutex::new(tx)
    });
    let _ = lock(q).send(job);
}

// ---------------------------------------------------------------------------------------------
// Test hook

#[no_mangle]
pub extern "C" fn messenger_stub_last_code(server_url: RustBuffer, phone: RustBuffer) -> RustBuffer {
    let url = String::from_utf8_lossy(&server_url.into_vec()).into_owned();
    let phone = String::from_utf8_lossy(&phone.into_vec()).into_owned();
    RustBuffer::from_vec(server::last_code(&url, &phone).into_bytes())
}

/// Publishes Android build `version` on `server_url` (raw UTF-8 arguments, consumed): updatesCheck
/// then offers it and updatesDownloadChunk serves its bytes.
#[no_mangle]
pub extern "C" fn messenger_stub_publish_update(server_url: RustBuffer, version: RustBuffer) {
    let url = String::from_utf8_lossy(&server_url.into_vec()).into_owned();
    let version = String::from_utf8_lossy(&version.into_vec()).into_owned();
    server::publish_update(&url, &version);
}

/// Damages the build published on `server_url` (raw UTF-8, consumed): its downloads no longer
/// match the sha256 that updatesCheck announces.
#[no_mangle]
pub extern "C" fn messenger_stub_corrupt_update(server_url: RustBuffer) {
    server::corrupt_update(&String::from_utf8_lossy(&server_url.into_vec()));
}

/// Moves the last activity of the sessions of device `device_name` on `server_url` (raw UTF-8,
/// consumed) `secs` seconds into the past, as if that device had been idle since.
#[no_mangle]
pub extern "C" fn messenger_stub_idle_sessions(server_url: RustBuffer, device_name: RustBuffer, secs: i64) {
    let url = String::from_utf8_lossy(&server_url.into_vec()).into_owned();
    let device = String::from_utf8_lossy(&device_name.into_vec()).into_owned();
    server::idle_sessions(&url, &device, secs);
}

/// Runs the message clock of `server_url` (raw UTF-8, consumed) `seconds` off real time, so that a
/// history can span days: messages posted from then on carry that time.
#[no_mangle]
pub extern "C" fn messenger_stub_set_clock(server_url: RustBuffer, seconds: i64) {
    server::set_clock(&String::from_utf8_lossy(&server_url.into_vec()), seconds);
}
