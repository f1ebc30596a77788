/*
 * An Android view that shows the traffic button on a map. Attaching creates a TrafficControlModel
 * and subscribes to its state channel, so each state redraws the view; clicks are forwarded to the
 * model. Detaching closes both and drops the model, so later clicks do nothing. update turns the
 * status and the optional score into visibility, tints, score text and a rotating loading
 * indicator. The control starts invisible until a non-HIDDEN state arrives.
 */
package ru.alneria.sdk.traffic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.alneria.sdk.R
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapControl

/**
 * Визуальное представление [TrafficControlModel].
 */
class TrafficControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MapControl(context, attrs, defStyle) {

    /**
     * Holds the model and its subscription, which detachFromMap closes in the order they were
     * added: the model first.
     */
    private val closeables = mutableListOf<AutoCloseable>()

    private var model: TrafficControlModel? = null

    init {
        inflate(context, R.layout.dgis_traffic_control, this)

        findViewById<ImageButton>(R.id.dgisTrafficControlButton).setOnClickListener {
            // The safe call ignores clicks made before attach or after detach.
            model?.onClicked()
        }

        // INVISIBLE rather than GONE keeps the control's layout space while it is hidden.
        findViewById<View>(R.id.dgisTrafficControl).visibility = View.INVISIBLE
    }

    override fun attachToMap(map: Map) {
        val model = TrafficControlModel(map)
        closeables.add(model)
        closeables.add(
            model.stateChannel.connect {
                this.update(it)
            }
        )
        this.model = model
    }

    override fun detachFromMap(map: Map) {
        // The list is cleared after closing, so a second detach closes nothing again.
        closeables.forEach(AutoCloseable::close)
        closeables.clear()
        model = null
    }

    private fun update(state: TrafficControlState) {
        val trafficControl = findViewById<View>(R.id.dgisTrafficControl)

        val isVisible = state.status != TrafficControlStatus.HIDDEN
        if (!isVisible) {
            trafficControl.visibility = View.INVISIBLE
            // Stops any running rotation so it does not continue while hidden.
            trafficControl.findViewById<View>(R.id.dgisTrafficControlLoadingIndicator).clearAnimation()
            return
        }

        trafficControl.visibility = View.VISIBLE

        val isEnabled = state.status == TrafficControlStatus.ENABLED

        val button = findViewById<ImageButton>(R.id.dgisTrafficControlButton)
        // The background takes the traffic colour only when the layer is DISABLED and a score is
        // known; every other case gets the neutral background.
        val buttonColor = if (state.status == TrafficControlStatus.DISABLED && state.score != null) {
            state.score.toTrafficColor()
        } else {
            R.color.dgis_map_control_background_normal
        }
        button.backgroundTintList = ContextCompat.getColorStateList(button.context, buttonColor)
        // The icon is blue only for ENABLED with no score. LOADING counts as not enabled, so it
        // stays neutral.
        val foregroundColor = if (!isEnabled || state.score != null) {
            R.color.dgis_map_control_foreground_normal
        } else {
            R.color.dgis_blue
        }
        ImageViewCompat.setImageTintList(button, ContextCompat.getColorStateList(button.context, foregroundColor))

        val circle = findViewById<View>(R.id.dgisTrafficControlCircle)
        if (state.score == null) {
            circle.visibility = View.GONE
        } else {
            circle.visibility = View.VISIBLE
            // The circle shows the score colour only when ENABLED; with DISABLED or LOADING and a
            // score, it is drawn neutral.
            val circleColor = when {
                !isEnabled -> R.color.dgis_map_control_background_normal
                else -> state.score.toTrafficColor()
            }
            circle.backgroundTintList = ContextCompat.getColorStateList(circle.context, circleColor)
        }

        val text = findViewById<TextView>(R.id.dgisTrafficControlText)
        if (state.score == null) {
            text.visibility = View.GONE
        } else {
            text.visibility = View.VISIBLE
            text.text = state.score.toString()
            val textColor = when {
                !isEnabled -> R.color.dgis_map_control_foreground_normal
                else -> android.R.color.white
            }
            text.setTextColor(ContextCompat.getColor(text.context, textColor))
        }

        val indicator = findViewById<View>(R.id.dgisTrafficControlLoadingIndicator)

        if (state.status == TrafficControlStatus.LOADING) {
            indicator.visibility = View.VISIBLE

            // Rotates around the view's centre, one full turn per 2.5 s, repeating until cleared.
            val rotation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 2500L
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            }

            // Each LOADING update starts a new animation, so the rotation restarts from 0 degrees.
            indicator.startAnimation(rotation)
        } else {
            indicator.visibility = View.GONE
            indicator.clearAnimation()
        }
    }
}
