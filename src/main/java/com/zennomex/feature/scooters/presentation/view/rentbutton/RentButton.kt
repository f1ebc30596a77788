/*
 * Combines a title, a FAB and a RedProgressCircle, all inflated from one layout. When long click
 * is on, holding the FAB draws the circle. If the circle fills, longClickListener runs. If the
 * press is released early, interruptClickListener runs. The init block applies the XML attributes:
 * title, icon, the enabled look, long-click mode and press duration, which defaults to 1800 ms.
 */
package com.zennomex.feature.scooters.presentation.view.rentbutton

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennomex.designsystem.text.BodyComponent
import com.zennomex.scooters.IdRes
import com.zennomex.scooters.LayoutRes
import com.zennomex.scooters.StyleableRes
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RentButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyle
), RedProgressCircle.AnimationListener {

    /**
     * Inflating has to happen before any lookup. Because this initializer runs first, the fab and
     * progressCircle lookups below find their views.
     */
    private val titleView: BodyComponent = run {
        inflate(context, LayoutRes.rent_button_view, this)
        findViewById(IdRes.scooter_rent_button_tittle)
    }
    private val fab: FloatingActionButton = findViewById(IdRes.scooter_rent_button_fab)
    private val progressCircle: RedProgressCircle = findViewById(IdRes.view)
    private var longClickEnabled = true
    private var delay: Long = 0

    var longClickListener: (() -> Unit)? = null
    var interruptClickListener: (() -> Unit)? = null

    /**
     * The setter passes the value to the circle, which throws for 0 or negative values.
     */
    var pressDelay: Long
        get() = delay
        set(longClickDelay) {
            delay = longClickDelay
            progressCircle.setDelay(longClickDelay)
        }

    var icon: Drawable? = null
        set(value) {
            field = value
            fab.setImageDrawable(value)
        }

    init {
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            StyleableRes.RentButton
        )
        titleView.text = styledAttributes.getString(StyleableRes.RentButton_title)

        icon = styledAttributes.getDrawable(StyleableRes.RentButton_fabIcon)

        // Changes only transparency, so touches are still handled while the button looks disabled.
        setEnable(styledAttributes.getBoolean(StyleableRes.RentButton_isEnable, true))
        longClickEnabled = styledAttributes.getBoolean(StyleableRes.RentButton_isLongClick, true)
        // Touch handling is attached only here. A later setLongClick call changes only how
        // setOnClickListener behaves; it does not add or remove this handler.
        if (longClickEnabled) {
            attachLongPressListener()
            progressCircle.setEndListener(this)
        }
        // A 0 or negative attribute value makes setDelay throw an IllegalArgumentException during
        // construction.
        pressDelay = styledAttributes.getInteger(
            StyleableRes.RentButton_longClickDuration,
            1800
        ).toLong()
        styledAttributes.recycle()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachLongPressListener() {
        fab.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Returning true claims the gesture, so the matching UP or CANCEL event
                    // reaches this listener.
                    MotionEvent.ACTION_DOWN -> {
                        v.isPressed = true
                        progressCircle.start()
                        return true
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.isPressed = false
                        // Runs on CANCEL as well as UP, and before stop(), so any click listener
                        // on the FAB fires before onInterrupted.
                        fab.performClick()
                        progressCircle.stop()
                        return true
                    }
                }

                return false
            }
        })
    }

    override fun onComplete() {
        longClickListener?.invoke()
    }

    override fun onInterrupted() {
        interruptClickListener?.invoke()
    }

    /**
     * Consumes every touch that reaches the layout itself, so those touches do not fall through to
     * views behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    var text: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    fun setTitle(titleRes: Int) {
        titleView.text = context.resources.getString(titleRes)
    }

    fun setEnable(isEnable: Boolean) {
        // 0.3 alpha marks the disabled state for all three child views.
        titleView.alpha = if (isEnable) 1f else 0.3f
        fab.alpha = if (isEnable) 1f else 0.3f
        progressCircle.alpha = if (isEnable) 1f else 0.3f
    }

    fun setLongClick(isEnable: Boolean) {
        this.longClickEnabled = isEnable
    }

    /**
     * While long click is enabled, the listener is dropped, not stored. setLongClick(false) must
     * therefore be called first for a click listener to take effect.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        if (!longClickEnabled) {
            fab.setOnClickListener(listener)
        }
    }
}
