/*
 * A switch that takes its thumb and track tints from its style and, when debounce is on, locks
 * itself for one second after each click. With debounce on, performClick disables the view and
 * posts the re-enable on the handler, and onDetachedFromWindow cancels that post and re-enables
 * the view at once.
 */
package com.zennomex.designsystem.switcher

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import androidx.annotation.AttrRes
import designsystem.R
import app.core.view.requireThemeContext
import androidx.appcompat.widget.SwitchCompat as BaseSwitch

class SwitcherComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.switcherComponent
) : BaseSwitch(context, attrs, defStyleAttr) {

    private val handler = Handler()

    private var debounceEnabled: Boolean = false

    init {
        val themeContext = requireThemeContext()
        val attributes = SwitcherTints.create(themeContext, attrs, defStyleAttr)
        trackTintList = attributes.trackTint
        thumbTintList = attributes.thumbTint
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        // Without this the switch could stay disabled after it is reattached, because the
        // re-enable that was posted has just been removed.
        isEnabled = true
        super.onDetachedFromWindow()
    }

    override fun performClick(): Boolean {
        return if (!debounceEnabled) {
            super.performClick()
        } else {
            // Disabling before the click runs blocks further touches until the 1000 ms post fires.
            isEnabled = false
            handler.postDelayed({ isEnabled = true }, 1000L)
            super.performClick()
        }
    }

    /**
     * Включает дебаунс: после клика свитчер недоступен в течение секунды.
     */
    fun setDebounceChangeableEnabled(isEnabled: Boolean) {
        debounceEnabled = isEnabled
    }

    companion object
}
