/*
 * Card that plays an inflated press animation when pressed and a release animation when let go,
 * both targeting the card itself.
 */
package com.zennomex.core.ui.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import coreresources.AnimatorIds

class PressableCardView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

  private val pressAnimator: Animator = AnimatorInflater.loadAnimator(context, AnimatorIds.card_press)
  private val releaseAnimator: Animator = AnimatorInflater.loadAnimator(context, AnimatorIds.card_release)

  init {
    pressAnimator.setTarget(this)
    releaseAnimator.setTarget(this)
  }

  /**
   * Stops both animators so neither keeps changing a card that has left the window.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    releaseAnimator.cancel()
    pressAnimator.cancel()
  }

  override fun setPressed(pressed: Boolean) {
    // Animates only on a real change of a clickable card; a non-clickable card is left
    // unpressed.
    if (isPressed != pressed && isClickable) {
      if (pressed) {
        // The opposite animator is cancelled first so the two never run on the card at once.
        releaseAnimator.cancel()
        pressAnimator.start()
      } else {
        pressAnimator.cancel()
        releaseAnimator.start()
      }
      super.setPressed(pressed)
    } else if (!isClickable) {
      if (isPressed) {
        pressAnimator.cancel()
        releaseAnimator.start()
      }
      super.setPressed(false)
    }
  }
}
