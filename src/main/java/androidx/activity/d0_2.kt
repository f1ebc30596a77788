package androidx.activity

import java.util.concurrent.Executor

/**
 * Reports the fully drawn state once and then runs the callbacks that were waiting for it.
 */
class d0_2(
    executor: Executor,
    reportFullyDrawn: () -> Unit,
) {
    private val a = executor
    private val b = reportFullyDrawn
    /**
     * Lock that guards e, f, d and g.
     */
    private val c = Any()
    private var e = false
    private var f = false
    private var d = 0
    private val g = mutableListOf<() -> Unit>()
    private val h = Runnable {
        synchronized(c) {
            // Report only when nothing is pending and no report has been made yet.
            e = false
            if (d == 0 && !f) {
                b.invoke()
                // This resolves to the member function b(), not the property, so it marks the
                // report done and runs waiting callbacks.
                b()
            }
        }
    }

    /**
     * Marks the report as done and runs the pending callbacks.
     */
    fun b() {
        synchronized(c) {
            // Callbacks run under the lock in insertion order. The list is then cleared, so each
            // runs once.
            f = true
            g.forEach { it() }
            g.clear()
        }
    }

    /**
     * @return `true` once the report has been made.
     */
    fun c(): Boolean {
        synchronized(c) {
            return f
        }
    }
}
