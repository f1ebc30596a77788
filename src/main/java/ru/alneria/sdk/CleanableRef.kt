package ru.alneria.sdk

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

/**
 * Registers itself in the list on creation, so the list keeps it reachable until cleaned.
 */
class CleanableRef(
    obj: Any,
    queue: ReferenceQueue<Any>,
    private val action: () -> Unit,
    private val list: CleanableRefList
) : PhantomReference<Any>(obj, queue), Cleanable {
    init {
        list.add(this)
    }

    override fun clean() {
        // Runs the action at most once, whether cleaned explicitly or by the cleaner thread
        if (list.remove(this)) {
            clear()
            action()
        }
    }

    var prev: CleanableRef? = null
    var next: CleanableRef? = null
}
