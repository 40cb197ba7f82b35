/*
 * Stores objects under Long handles in a thread-safe map. insert returns a fresh handle, get reads
 * the object under a handle and remove takes it out. Both get and remove throw InternalException
 * for an unknown handle.
 */
package uniffi.messenger

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * @suppress
 */
internal class UniffiHandleMap<T: Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(0)

    val size: Int
        get() = map.size

    fun insert(obj: T): Long {
        // getAndAdd returns the previous count, so handles run 0, 1, 2 and so on.
        val handle = counter.getAndAdd(1)
        map[handle] = obj
        return handle
    }

    fun get(handle: Long): T {
        return map[handle] ?: throw InternalException("UniffiHandleMap.get: Invalid handle")
    }

    @Throws(InternalException::class)
    fun remove(handle: Long): T {
        return map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
    }
}
