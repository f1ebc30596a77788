/*
 * The watcher's EditText must implement this to register its selection callback.
 */
package app.phone

interface SelectionChangeSource {
    fun setOnSelectionChangedListener(listener: SelectionChangeListener)
}
