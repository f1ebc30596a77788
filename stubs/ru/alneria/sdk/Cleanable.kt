// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// something that releases what it holds when cleaned.
package ru.alneria.sdk

interface Cleanable {
    fun clean()
}
