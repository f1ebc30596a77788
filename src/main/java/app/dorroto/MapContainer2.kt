package app.dorroto

import android.content.Context
import android.view.View

interface MapContainer2 {

    fun addView2(view: View)

    /**
     * Context used to create the car ImageViews.
     */
    val viewContext: Context

    fun removeView2(view: View)

}
