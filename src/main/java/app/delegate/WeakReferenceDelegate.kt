/*
 * Property delegate that holds its value only through a WeakReference, so a read returns null once
 * the value is collected or if nothing was ever set.
 */
package app.delegate

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

class WeakReferenceDelegate<T> {

    private var weakReference: WeakReference<T>? = null

    /**
     * Leaves the reference null, so getValue returns null until the first assignment.
     */
    constructor()

    constructor(value: T) {
        weakReference = WeakReference(value)
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
        return weakReference?.get()
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        weakReference = WeakReference(value)
    }

}
