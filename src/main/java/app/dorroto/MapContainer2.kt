/*
 * Lets car movers add and remove marker views on a map host.
 */
package app.dorroto

import android.content.Context
import android.view.View

interface MapContainer2 {

    fun addMarkerView(view: View)

    fun getViewContext(): Context

    fun removeMarkerView(view: View)

}
