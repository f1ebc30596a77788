/*
 * This is a single-method interface, so a Kotlin lambda can implement it.
 */
package app.chat.listeners

fun interface DismissListener {
    fun onDismiss()
}
