package androidx.activity

import androidx.annotation.MainThread
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Back press callback with an enabled flag, a listener for changes of that flag and the
 * [Cancellable]s registered for it.
 */
abstract class f0_2(enabled: Boolean) {

    private var a: Boolean = enabled

    /**
     * Copy-on-write list, so iteration in h() works on a snapshot and removals during cancel()
     * don't disturb it.
     */
    private val b = CopyOnWriteArrayList<Cancellable>()

    private var c: (() -> Unit)? = null

    internal fun b(): (() -> Unit)? = c

    open fun e(backEvent: BackEventCompat) { }

    open fun f(backEvent: BackEventCompat) {}

    open fun c() {}

    @MainThread
    abstract fun d()

    @MainThread
    internal fun a(cancellable: Cancellable) {
        b.add(cancellable)
    }

    @MainThread
    internal fun i(cancellable: Cancellable) {
        b.remove(cancellable)
    }

    /**
     * Cancels every registered [Cancellable].
     */
    fun h() {
        val iterator = b.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
        }
    }

    internal fun k(callback: (() -> Unit)?) {
        // Replaces any earlier listener; null removes it.
        c = callback
    }

    fun g(): Boolean = a

    /**
     * Sets the enabled flag and notifies the change listener.
     */
    @MainThread
    fun j(value: Boolean) {
        a = value
        // The listener runs on every call, even when the value is unchanged.
        c?.invoke()
    }
}
