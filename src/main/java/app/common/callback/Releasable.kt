package app.common.callback

/**
 * Contract for objects that free resources. release does nothing by default, so implementers
 * override it only when they hold something to free.
 */
interface Releasable {
    fun release() {}
}
