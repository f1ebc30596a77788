/*
 * A clickable text label that forwards taps to the attached card model and dims its text whenever
 * the model reports that the event cannot be sent yet. The click listener and the colour
 * subscription are both stored in closeables, so the base control removes them when the model
 * changes or the view leaves the window.
 */
package ru.alneria.sdk.road_events

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.alneria.sdk.R
import ru.alneria.sdk.platform.DirectUiThreadExecutor

class AddRoadEventButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AddRoadEventControl(context, attrs, defStyle) {
    private val view = View.inflate(context, R.layout.dgis_add_road_event_button, this)
        .findViewById<TextView>(R.id.dgisAddRoadEventButton)!!


    override fun attachToModel(model: AddRoadEventCardModel) {
        view.setOnClickListener {
            model.onSendClicked()
        }
        closeables.add(AutoCloseable { view.setOnClickListener(null) })

        closeables.add(
            model.canSendChannel.connect(DirectUiThreadExecutor) {
                // True selects the normal text colour, false the dimmed one.
                val color = if (it) R.color.dgis_on_secondary else R.color.dgis_on_secondary_dimmed
                view.setTextColor(ContextCompat.getColor(context, color))
            }
        )


    }

}
