/*
 * Composes an expandable label, an inner image button and a cooldown spinner into one map control
 * whose icon is tinted by state. setState stores the state and swaps the icon, but the label
 * expands only for ENABLED_EXPANDED while no cooldown runs. The spinner reports start and end
 * through the CooldownListener callbacks: the label collapses when a cooldown starts, and when it
 * ends it expands again if the stored state still asks for it. All views and icons are built in
 * init, before any other method can run.
 */
package com.zennomex.presentation.main.map

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.annotation.ColorRes
import com.zennomex.R
import app.core.resources.getDrawableCompat
import com.zennomex.core.util.ui.tinted
import com.zennomex.ui.view.CooldownSpinner
import com.zennomex.ui.view.ExpandableLayout

class FollowMeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CooldownListener {

    /**
     * Last value given to setState; onCooldownEnded reads it to decide whether the label should
     * come back.
     */
    private var state: FollowMeButtonState = FollowMeButtonState.DISABLED
    private val label: ExpandableLayout
    private val button: ImageButton
    private val cooldownSpinner: CooldownSpinner
    private val enabledIcon: Drawable
    private val disabledIcon: Drawable
    private val inactiveIcon: Drawable

    private fun createTintedIcon(@ColorRes color: Int): Drawable {
        // The non-null assertion throws if the drawable lookup yields null.
        val drawable = context.getDrawableCompat(R.drawable.ic_stream_my_coords)!!
        return drawable.tinted(context, color)
    }

    public override fun onCooldownEnded() {
        cooldownSpinner.reset()
        cooldownSpinner.visibility = View.GONE
        // Restores the expansion that setState skipped while the spinner was running.
        if (state == FollowMeButtonState.ENABLED_EXPANDED) {
            label.expand()
        }
    }

    public override fun onCooldownStarted() {
        cooldownSpinner.visibility = View.VISIBLE
        label.collapse()
    }

    fun isCooldownRunning(): Boolean {
        return cooldownSpinner.isRunning()
    }

    fun startCooldown() {
        cooldownSpinner.start()
    }

    fun setCooldownDuration(duration: Long) {
        cooldownSpinner.setAnimationDuration(duration)
    }

    fun setState(state: FollowMeButtonState) {
        this.state = state
        when (state) {
            FollowMeButtonState.ENABLED_EXPANDED -> {
                button.setImageDrawable(enabledIcon)
                // During a cooldown the expansion is deferred; onCooldownEnded performs it once
                // the spinner finishes.
                if (!cooldownSpinner.isRunning()) {
                    label.expand()
                }
            }
            FollowMeButtonState.ENABLED_COLLAPSED -> {
                button.setImageDrawable(enabledIcon)
                label.collapse()
            }
            FollowMeButtonState.DISABLED -> {
                button.setImageDrawable(disabledIcon)
                label.collapse()
            }
            FollowMeButtonState.INACTIVE -> {
                button.setImageDrawable(inactiveIcon)
                label.collapse()
            }
        }
    }

    init {
        View.inflate(context, R.layout.follow_me_button, this)

        label = findViewById(R.id.follow_me_btn_label)

        button = findViewById(R.id.follow_me_btn)
        // The inner button neither consumes touches nor takes focus, so they fall through to this
        // layout.
        button.isClickable = false
        button.isFocusable = false

        cooldownSpinner = findViewById(R.id.cooldown_spinner)
        // Registering here is what routes the spinner's start and end events into
        // onCooldownStarted and onCooldownEnded.
        cooldownSpinner.setOnCooldownListener(this)

        val enabledColor = R.color.follow_me_enabled_color
        enabledIcon = createTintedIcon(enabledColor)
        val disabledColor = R.color.follow_me_disabled_color
        disabledIcon = createTintedIcon(disabledColor)
        val inactiveColor = R.color.follow_me_inactive_color
        inactiveIcon = createTintedIcon(inactiveColor)
    }
}
