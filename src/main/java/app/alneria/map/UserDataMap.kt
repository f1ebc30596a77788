/*
 * A string-keyed value store where setting null removes the key, so stored values are never null.
 */
package app.alneria.map

class UserDataMap {
    private val data = hashMapOf<String, Any>()
    fun getValue(name: String): Any? {
        return data[name]
    }

    fun setValue(name: String, value: Any?) {
        if (value != null) {
            data[name] = value
        } else {
            data.remove(name)
        }
    }
}
