/*
 * Waits for the first global layout of the stories container, then runs the zoom-in from a window
 * rectangle to full screen. It runs once: it unregisters itself and asks the activity's
 * zoomInOutWindowHolder for the rect. It then snaps the container onto that rect with
 * setContainerRect and animates scale and translation back to identity. It shares animating,
 * savedPivotX and savedPivotY with the activity, and it reports the start and end of the animation
 * to the router.
 */
package com.zennomex.feature.onboarding.story.presentation

import android.animation.Animator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.animation.AnimatorListenerAdapter as AnimationListener
import kotlin.math.min

/**
 * Лисенер валидации локации и размеров окна с историей.
 * Нужен, чтобы запустить анимацию открытия, когда элемент полностью присутствует в макете.
 */
class StoriesOpenListener(
    private val view: View,
    private val activity: OnboardingStoriesActivity,
    private val windowId: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the animation starts only once, although later layouts keep firing.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val rect = activity.zoomInOutWindowHolder.getWindowRect(windowId)
        if (rect != null) {
            // setContainerRect shrinks the container onto rect; animating scale to 1 and
            // translation to 0 then grows it back to fill its layout position.
            activity.setContainerRect(rect)

            val scaleX = 1f
            val scaleY = 1f

            activity.storiesContainerView.animate()
                    .scaleX(scaleX)
                    .scaleY(scaleY)
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(250)
                    .setUpdateListener { valueAnimator ->
                        val percent = valueAnimator.animatedValue as Float
                        // The container starts at half opacity and is fully opaque halfway
                        // through; at 0.3 its alpha is 0.8. The scrim fades in in step with the
                        // progress.
                        activity.storiesContainerView.alpha = min(1.0f, 0.5f + percent)
                        activity.scrimView.alpha = percent
                    }
                    .setListener(object : AnimationListener() {
                        override fun onAnimationEnd(animator: Animator) {
                            // Pivots are restored only after the zoom, so later scaling works
                            // around the saved pivot again.
                            activity.storiesContainerView.pivotX = activity.savedPivotX
                            activity.storiesContainerView.pivotY = activity.savedPivotY
                            activity.animating = false
                            activity.router.onWindowAnimationFinished()
                        }

                        override fun onAnimationStart(animation: Animator) {
                            activity.router.onWindowAnimationStarted()
                            // Setting animating at the start makes a close request during the
                            // zoom-in return early.
                            activity.animating = true
                        }
                    })
                    .setInterpolator(AccelerateInterpolator())
                    .start()
        } else {
            // Если окна нет, показываем все сразу
            activity.storiesContainerView.alpha = 1.0f
            activity.scrimView.alpha = 1.0f
        }
    }
}
