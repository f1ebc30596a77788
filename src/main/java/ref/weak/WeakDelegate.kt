/*
 * A property delegate that holds its value only through a WeakReference, so reading gives null if
 * nothing was set or the object has been collected.
 */
package ref.weak

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakDelegate<T> {
    private var reference: WeakReference<T>? = null

    constructor(value: T) {
        this.reference = WeakReference(value)
    }

    constructor()

    operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
        return reference?.get()
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.reference = WeakReference(value)
    }
}
