/*
 * Declares the two callbacks an implementer receives for a primary and a secondary action.
 */
package app.core.mvp

interface ActionListener {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
