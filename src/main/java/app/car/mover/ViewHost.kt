package app.car.mover

import android.content.Context
import android.view.View

/**
 * A place for adding car views to the map.
 */
interface ViewHost {
    /**
     * Called when a car's fade-out animation ends.
     */
    fun removeMarkerView(view: View)

    /**
     * Views are added once per new driver id and are expected to be laid out as a FrameLayout
     * child.
     */
    fun addMarkerView(view: View)

    fun getViewContext(): Context
}
