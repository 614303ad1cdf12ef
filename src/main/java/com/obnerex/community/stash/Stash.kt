package com.obnerex.community.stash

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.awaitCallInTx
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps one object of type [T] in [box]: the first stored row, or [default] until one is stored.
 *
 * Updates are applied one at a time and written back to the same row.
 */
class Stash<T : Any>(
    private val store: BoxStore,
    private val box: Box<T>,
    private val default: T
) {
    private val mutex = Mutex()

    @Volatile
    private var current: T? = null

    /**
     * The last value read or written; read from the box on first use.
     */
    val cached: T
        get() = current ?: read().also { current = it }

    suspend fun get(): T =
        store.awaitCallInTx { read() }!!.also { current = it }

    /**
     * Runs [block] on the stored value (as receiver and argument) and stores the result.
     */
    suspend fun update(block: suspend T.(T) -> Unit) {
        mutex.withLock {
            val value = get()
            value.block(value)
            store.awaitCallInTx { box.put(value) }
            current = value
        }
    }

    private fun read(): T = box.query().build().use { it.findFirst() } ?: default
}
