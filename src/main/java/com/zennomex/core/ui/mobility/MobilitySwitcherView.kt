/*
 * A selector for three mobility modes, laid out as stacked buttons with a sliding background
 * "substrate". Each button tap writes switcherState, whose delegate runs afterChange: it tints the
 * chosen icon with the active color and the others with the inactive one, animates the substrate
 * to the chosen button, and then calls the switch listener. setVisualSwitcherState raises
 * visualSwitching before writing the state, so the view updates without notifying the listener.
 * updateSectionVisibility shows or hides the optional sections and hides the whole switcher once
 * both are gone.
 */
package com.zennomex.core.ui.mobility

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import com.zennomex.core.ui.R
import com.zennomex.core.util.getDimensionPixelSize
import com.zennomex.core.util.ui.inflate
import app.ui.util.setVisible
import com.zennomex.presentation.theme.ThemeColors
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MobilitySwitcherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Delegate that turns every write to switcherState into the visual update and listener call.
     */
    private class SwitcherStateProperty(
        private val fallback: MobilitySwitcherState,
        state: MobilitySwitcherState,
        private val view: MobilitySwitcherView
    ) : ObservableProperty<MobilitySwitcherState>(state) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: MobilitySwitcherState,
            newValue: MobilitySwitcherState,
        ) {
            // Writing the current state again neither redraws nor notifies, e.g. tapping the taxi
            // button while TAXI_FLOW is active.
            if (oldValue != newValue) {
                with(view) {
                    when (newValue) {
                        MobilitySwitcherState.TAXI_FLOW -> {
                            highlightTaxiFlow()
                            // The target is the button's laid-out top minus the top padding, e.g.
                            // a top of 120px with 12px padding gives translationY 108; before the
                            // first layout pass top is 0.
                            animateSubstrateTo(taxiFlowButton.top - paddingTop.toFloat())
                        }
                        MobilitySwitcherState.CARSHARING_FLOW -> {
                            highlightCarsharingFlow()
                            animateSubstrateTo(carsharingFlowButton.top - paddingTop.toFloat())
                        }
                        MobilitySwitcherState.SCOOTER_FLOW -> {
                            highlightScooterFlow()
                            // The target is the container's top, even though the click is
                            // registered on the inner scooter button.
                            animateSubstrateTo(scooterFlowContainer.top - paddingTop.toFloat())
                        }
                        else -> {
                            // do nothing
                        }
                    }
                    // Programmatic changes made through setVisualSwitcherState update the look
                    // only; user taps reach the listener.
                    if (!visualSwitching) {
                        onSwitchListener?.invoke(newValue)
                    }
                }
            }
            // The flag is cleared even when the state did not change, so a visual set to the
            // current state cannot swallow the next tap's notification.
            view.visualSwitching = false
        }
    }

    private val activeTint = ThemeColors.getThemeColor(context)
    private val inactiveTint = ThemeColors.getColor(context, R.color.cm_mobility_switcher_icon_tint_color)
    private val taxiFlowButton: AppCompatImageView
    private val carsharingFlowButton: AppCompatImageView
    private val scooterFlowContainer: View
    private val scooterFlowButton: AppCompatImageView
    private val scooterBubble: AppCompatImageView

    private val substrate: View

    fun setBubbleIndicatorVisibility(visible: Boolean) {
        scooterBubble.setVisible(visible)
    }

    private var visualSwitching = false
    /**
     * Only one listener is kept; a later setOnSwitchListener replaces the earlier one.
     */
    private var onSwitchListener: ((mode: MobilitySwitcherState) -> Unit)? = null

    fun setOnSwitchListener(listener: (mode: MobilitySwitcherState) -> Unit) {
        onSwitchListener = listener
    }

    private var switcherState: MobilitySwitcherState by SwitcherStateProperty(MobilitySwitcherState.TAXI_FLOW, MobilitySwitcherState.TAXI_FLOW, this)

    /**
     * The flag must be set before the assignment, because afterChange reads it during the write.
     */
    fun setVisualSwitcherState(mobilitySwitcherState: MobilitySwitcherState) {
        visualSwitching = true
        switcherState = mobilitySwitcherState
    }

    /**
     * TAXI_FLOW is always shown, so only carsharing and scooter can be toggled.
     */
    fun updateSectionVisibility(section: MobilitySwitcherState, visible: Boolean) {
        when (section) {
            MobilitySwitcherState.TAXI_FLOW -> {
                // do nothing
            }
            MobilitySwitcherState.CARSHARING_FLOW -> {
                carsharingFlowButton.setVisible(visible)
            }
            MobilitySwitcherState.SCOOTER_FLOW -> {
                scooterFlowContainer.setVisible(visible)
            }
        }
        // The switcher hides itself only when both the carsharing and scooter views are GONE,
        // leaving taxi as the sole option.
        visibility = if (carsharingFlowButton.isGone && scooterFlowContainer.isGone) View.GONE else View.VISIBLE
    }

    init {
        val rootView = inflate(R.layout.layout_mobility_switcher)
        taxiFlowButton = rootView.findViewById(R.id.taxi_flow_button)
        carsharingFlowButton = rootView.findViewById(R.id.carsharing_flow_button)
        scooterFlowContainer = rootView.findViewById(R.id.scooter_flow_button_container)
        scooterFlowButton = rootView.findViewById(R.id.scooter_flow_button)
        scooterBubble = rootView.findViewById(R.id.scooter_bubble)
        substrate = rootView.findViewById(R.id.substrate)

        // Animates child changes, such as sections appearing or disappearing through
        // updateSectionVisibility.
        layoutTransition = LayoutTransition()

        // The background is taken as non-null; 225 out of 255 makes it slightly translucent.
        val backgroundDrawable: Drawable = background
        backgroundDrawable.alpha = 225
        val padding = context.getDimensionPixelSize(R.dimen.margin_4dp)
        setPadding(padding, padding, padding, padding)
        // Both clipping flags are off so children, such as the sliding substrate and the bubble,
        // may draw into the padding and beyond their parent's bounds.
        clipToPadding = false
        clipChildren = false
        // Taps go through the state setter, so they tint, animate and notify.
        taxiFlowButton.setOnClickListener { switcherState = MobilitySwitcherState.TAXI_FLOW }
        scooterFlowButton.setOnClickListener { switcherState = MobilitySwitcherState.SCOOTER_FLOW }
        carsharingFlowButton.setOnClickListener { switcherState = MobilitySwitcherState.CARSHARING_FLOW }
    }

    private fun setIconTint(view: AppCompatImageView, color: Int) {
        // SRC_IN paints the whole icon in the given color while keeping its alpha shape.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    private fun animateSubstrateTo(translationY: Float) {
        // Cancelling first makes a quick second switch start from the substrate's current position
        // instead of racing the earlier animation.
        substrate.animate().cancel()
        substrate.animate().translationY(translationY)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(200L)
            .start()
    }

    private fun highlightTaxiFlow() {
        setIconTint(taxiFlowButton, activeTint)
        setIconTint(scooterFlowButton, inactiveTint)
        setIconTint(carsharingFlowButton, inactiveTint)
    }

    private fun highlightCarsharingFlow() {
        setIconTint(taxiFlowButton, inactiveTint)
        setIconTint(scooterFlowButton, inactiveTint)
        setIconTint(carsharingFlowButton, activeTint)
    }

    private fun highlightScooterFlow() {
        setIconTint(taxiFlowButton, inactiveTint)
        setIconTint(scooterFlowButton, activeTint)
        setIconTint(carsharingFlowButton, inactiveTint)
    }
}
