/*
 * A FrameLayout that holds a single design-system button on a background with padding, and
 * implements only the first-button part of DualButtonView. BottomButtonsHost forwards its
 * primary-button setters here, and the second-button calls fall back to the interface's no-op
 * defaults.
 */
package bottombuttons

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent

class DualButtonLayout(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), DualButtonView {

    /**
     * Created in code and added as the only child in init, so every first-button setter targets
     * this instance.
     */
    val button: ButtonComponent = ButtonComponent(context, null)

    init {
        addButtonView()
        setBackgroundResource(R.drawable.bg_bottom_button_container)
        // Padding is left, top, right, bottom, which gives more space below the button than above
        // it.
        setPadding(
            resources.getDimensionPixelSize(R.dimen.margin_16dp),
            resources.getDimensionPixelSize(R.dimen.margin_12dp),
            resources.getDimensionPixelSize(R.dimen.margin_16dp),
            resources.getDimensionPixelSize(R.dimen.margin_24dp)
        )
    }

    private fun addButtonView() {
        addView(button)
    }

    override fun setFirstButtonText(text: CharSequence) {
        button.setTitle(text)
    }

    override fun setFirstButtonState(state: ButtonComponent.ButtonState) {
        button.setState(state)
    }

    override fun setFirstButtonClickListener(listener: () -> Unit) {
        // Wraps the Kotlin lambda in a click listener; each call replaces the previous one.
        button.setOnClickListener { listener() }
    }
}
