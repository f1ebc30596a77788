/*
 * A checked text view that flips its checked state on each click and shows a state-list check
 * mark: a theme-tinted icon when checked and a plain icon when unchecked. Each setChecked call,
 * whether it comes from a click or from outside code, passes the new value to the optional
 * listener after the base class has updated the state.
 */
package com.zennomex.feature.rating.presentation.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView
import attrs.ThemeAttrs
import icons.RatingDrawables
import shadow.loadTintedDrawable
import com.zennomex.core.util.ContextDrawableUtils as DimenUtils

class RatingCheckedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatCheckedTextView(context, attrs, defStyleAttr) {

    private var checkedChangeListener: (Boolean.() -> Unit)? = null

    init {
        setOnClickListener { toggle() }
        initCheckMarkDrawable()
    }

    private fun initCheckMarkDrawable() {
        val checkMarkDrawable = StateListDrawable()
        checkMarkDrawable.addState(
            intArrayOf(android.R.attr.state_checked),
            context.loadTintedDrawable(RatingDrawables.checkedIcon, ThemeAttrs.ratingCheckTint)
        )
        checkMarkDrawable.addState(
            intArrayOf(-android.R.attr.state_checked),
            DimenUtils.getDrawable(context, RatingDrawables.uncheckedIcon)
        )
        setCheckMarkDrawable(checkMarkDrawable)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // This fires even when the value equals the current state, because no comparison is made
        // first.
        checkedChangeListener?.invoke(checked)
    }

    fun setOnCheckedChangeListener(listener: (Boolean.() -> Unit)?) {
        this.checkedChangeListener = listener
    }
}
