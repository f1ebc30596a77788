/*
 * Declares a read-only contract reporting an enabled state and an integer count.
 */
package interaction

interface Checkable2 {

    fun isEnabled(): Boolean
    fun getCount(): Int
}
