// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// the base of the SDK's objects that the native side calls back, each under the id the native side gave it.
package ru.alneria.sdk

open class NativeProxy(nativeId: Long) {
    private val proxyId = nativeId
}
