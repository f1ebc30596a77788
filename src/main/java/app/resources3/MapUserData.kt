/*
 * Stores named values for one map object, where a null value means the name is absent.
 */
package app.resources3

internal class MapUserData {
    private val values = hashMapOf<String, Any>()

    fun getValue(name: String) = values[name]

    /**
     * Null is never stored, so getValue returning null always means the name is not set.
     */
    fun putValue(name: String, value: Any?) {
        if (value != null) {
            values[name] = value
        } else {
            values.remove(name)
        }
    }
}
