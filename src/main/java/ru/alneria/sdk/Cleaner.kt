/*
 * Starts a daemon thread that blocks on the reference queue. It calls clean on each phantom
 * reference the collector enqueues.
 */
package ru.alneria.sdk

import java.lang.ref.ReferenceQueue

internal class Cleaner {
    private val list = CleanableRefList()
    private val queue = ReferenceQueue<Any>()
    private val thread = Thread { run() }.apply {
        isDaemon = true
        name = "2GIS Cleaner"
        start()
    }

    private fun run() {
        while (true) {
            val ref = queue.remove()
            if (ref != null) {
                (ref as Cleanable).clean()
            }
        }
    }

    /**
     * The new CleanableRef links itself into the list. This keeps the reference object reachable
     * until it is cleaned, so it can still be enqueued.
     */
    fun register(obj: Any, action: () -> Unit): Cleanable = CleanableRef(obj, queue, action, list)
}
