/*
 * A synchronized doubly linked list threaded through the prev and next fields of CleanableRef. It
 * keeps registered refs reachable and lets remove report whether a ref was still linked.
 */
package ru.alneria.sdk

class CleanableRefList {
    @Synchronized
    fun add(ref: CleanableRef) {
        ref.next = head
        head?.prev = ref
        head = ref
    }

    @Synchronized
    fun remove(ref: CleanableRef): Boolean {
        val next = ref.next
        val prev = ref.prev
        // Not linked and not the head: already removed
        if (next == null && prev == null && ref != head) {
            return false
        }

        ref.next = null
        ref.prev = null

        if (prev != null) {
            prev.next = next
        } else {
            head = next
        }
        next?.prev = prev
        return true
    }

    private var head: CleanableRef? = null
}
