/*
 * Something that can free what it holds. release does nothing unless an implementation overrides
 * it.
 */
package listeners

interface Releasable {
    open fun release() {}
}
