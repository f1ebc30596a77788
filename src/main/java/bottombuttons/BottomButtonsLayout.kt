/*
 * Supplies the bar view: a padded FrameLayout with the container background that holds a single
 * ButtonComponent, driven by the first-button methods. Second-button calls fall to the interface's
 * no-op defaults.
 */
package bottombuttons

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent

class BottomButtonsLayout constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), BottomButtons {

  val button: ButtonComponent = ButtonComponent(context, null)

  private fun addButton() {
    addView(button)
  }

  override fun setFirstButtonClickListener(listener: () -> Unit) {
    // Wraps the listener so that the clicked View is ignored; each call replaces the listener set
    // before it.
    button.setOnClickListener { listener() }
  }

  override fun setFirstButtonState(state: ButtonComponent.ButtonState) {
    button.setState(state)
  }

  override fun setFirstButtonText(text: CharSequence) {
    button.setTitle(text)
  }

  init {
    addButton()
    setBackgroundResource(R.drawable.bg_bottom_button_container)
    // The same dimension pads both sides, while the top and the bottom each use their own value.
    setPadding(
      resources.getDimensionPixelSize(R.dimen.margin_16dp),
      resources.getDimensionPixelSize(R.dimen.margin_12dp),
      resources.getDimensionPixelSize(R.dimen.margin_16dp),
      resources.getDimensionPixelSize(R.dimen.margin_24dp)
    )
  }
}
