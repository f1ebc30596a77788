/*
 * Handles a click on a marker view by calling switch(true) on its container.
 */
package com.zennomex.presentation.main.map.view

import android.view.View
import com.zennomex.ui.view.marker.MarkerContainer

internal class MarkerClickListener(private val container: MarkerContainer) : View.OnClickListener {
    override fun onClick(view: View?) {
        container.switch(true)
    }
}
