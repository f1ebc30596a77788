/*
 * Attaches a button bar to an ancestor of a given view and slides it in or out through a
 * BottomButtonsBehavior. create picks the parent and builds a BottomButtonsLayout, which serves
 * both as the attached view and as the button target. showButtons adds and anchors the bar, then
 * animates it in once it is laid out. dismiss hides the bar and then detaches it. The primary
 * setters forward to the first button.
 */
package bottombuttons

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.util.setVisible
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.mainfragment.trackingorder.view.bottombutton.BottomButtonsBehavior

class BottomButtonsController private constructor(
  private val parentGroup: ViewGroup,
  private val buttonView: View,
  private val buttons: BottomButtons
) {

  enum class Layout {
    ONE,
    VERTICAL,
    HORIZONTAL
  }

  companion object {

    // Prefers the nearest CoordinatorLayout, otherwise the outermost FrameLayout
    private fun findSuitableParent(view: View): ViewGroup? {
      var frameLayout: ViewGroup? = null
      // Walks from the view itself up through each View parent. A CoordinatorLayout ends the walk
      // at once, while each FrameLayout overwrites the candidate, so the one kept is the highest.
      for (v in generateSequence(view) { it.parent as? View }) {
        if (v is CoordinatorLayout) return v
        if (v is FrameLayout) frameLayout = v
      }
      return frameLayout
    }

    private fun createInternal(view: View, type: Layout): BottomButtonsController {
      // Throws IllegalStateException when no ancestor qualifies.
      val parent = checkNotNull(findSuitableParent(view)) {
        "No suitable parent found from the given view"
      }
      val layout = BottomButtonsLayout(view.context)
      return BottomButtonsController(parent, layout, layout)
    }

    fun create(view: View, type: Layout): BottomButtonsController = createInternal(view, type)
  }

  private val behavior = BottomButtonsBehavior()

  private fun show() {
    behavior.show(buttonView) {
      buttonView.setVisible(true)
    }
  }

  private fun removeFromParent() {
    parentGroup.removeView(buttonView)
  }

  private fun hideAnimated() {
    // A cancelled hide leaves the view attached; only an animation that ends uncancelled removes
    // it.
    var isCancelled = false
    behavior.hide(
      buttonView,
      onAnimationEndListener = { if (!isCancelled) removeFromParent() },
      onAnimationCancelListener = { isCancelled = true }
    )
  }

  fun dismiss() {
    // A bar with no parent has nothing to dismiss, whether showButtons was never called or an
    // earlier dismiss already removed it.
    if (buttonView.parent == null) {
      return
    }
    // While already hiding (state 1) the view is removed at once, without the hide animation.
    if (behavior.state == BottomButtonsBehavior.STATE_HIDING) {
      removeFromParent()
    } else {
      hideAnimated()
    }
  }

  fun setPrimaryClickListener(listener: () -> Unit) {
    buttons.setFirstButtonClickListener(listener)
  }

  fun setPrimaryState(state: ButtonComponent.ButtonState) {
    buttons.setFirstButtonState(state)
  }

  fun setPrimaryText(text: CharSequence) {
    buttons.setFirstButtonText(text)
  }

  fun showButtons() {
    // Stays invisible until the behavior's show callback calls setVisible(true).
    buttonView.visibility = View.INVISIBLE
    if (buttonView.parent == null) {
      parentGroup.addView(buttonView)
    }
    // Gravity, width and behavior are set only under a CoordinatorLayout; other parents keep the
    // params that addView gave.
    buttonView.layoutParams
      .let { it as? CoordinatorLayout.LayoutParams }
      ?.apply {
        gravity = Gravity.BOTTOM
        width = ViewGroup.LayoutParams.MATCH_PARENT
        setBehavior(behavior)
      }
      ?.also { buttonView.layoutParams = it }
    // need to wait until the view size measured and then animate sliding entrance
    if (buttonView.isLaidOut) {
      show()
    } else {
      buttonView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

        override fun onLayoutChange(
          v: View,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
        ) {
          // Removed first, so the entrance runs on the first layout pass only.
          v.removeOnLayoutChangeListener(this)
          show()
        }
      })
    }
  }
}
