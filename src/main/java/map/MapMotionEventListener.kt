/*
 * Callbacks for map gesture events; every method defaults to a no-op, so implementers override
 * only what they need.
 */
package map

import android.view.MotionEvent

/** Контракт для наблюдения за жестами пользователя */
interface MapMotionEventListener {
    fun onMapPress() = Unit

    fun onMapRelease() = Unit

    fun onMotionEvent(ev: MotionEvent) = Unit

    fun onMapMoveStart() = Unit

    fun onMapScaleChanged(locationChangedWhileScaling: Boolean) = Unit
}
