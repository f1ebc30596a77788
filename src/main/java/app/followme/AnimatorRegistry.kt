/*
 * Keeps one float ValueAnimator per id, each running linearly from 16.5 to 13.5 over 50 seconds
 * after a 5-second delay, and records which ids have ended. Callers register an id with
 * addAnimator, then start it, pause all with stopAll and resume one. Every call that attaches an
 * update listener first strips update listeners from all animators, so at most one listener is
 * reporting at any time.
 */
package app.followme

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import animation.AnimatorListenerAdapter2
import java.util.concurrent.TimeUnit

class AnimatorRegistry {

    private val animators = mutableMapOf<Long, ValueAnimator>()

    /**
     * Ids whose animator reached onAnimationEnd; only cancelAnimator removes an id from here.
     */
    private val finishedIds = mutableSetOf<Long>()

    /**
     * Returns false and keeps the existing animator when the id is already registered; a new
     * animator is created but not started.
     */
    fun addAnimator(id: Long): Boolean {
        if (!animators.containsKey(id)) {
            animators[id] = ValueAnimator.ofFloat(16.5f, 13.5f).apply {
                interpolator = LinearInterpolator()
                startDelay = START_DELAY_MS
                duration = DURATION_MS
                addListener(AnimationEndListener(id))
            }
            return true
        }
        return false
    }

    fun addUpdateListener(id: Long, listener: ValueAnimator.AnimatorUpdateListener) {
        removeAllUpdateListeners2()
        if (animators.containsKey(id)) {
            animators[id]?.addUpdateListener(listener)
        }
    }

    fun removeAllUpdateListeners2() {
        animators.forEach { it.value.removeAllUpdateListeners() }
    }

    fun isFinished(id: Long) = finishedIds.contains(id)

    fun cancelAnimator(id: Long) {
        if (animators.containsKey(id)) {
            animators[id]?.cancel()
            animators.remove(id)
        }
        // Runs even for an unknown id, so isFinished returns false afterwards.
        finishedIds.remove(id)
    }

    fun startAnimator(id: Long, listener: ValueAnimator.AnimatorUpdateListener) {
        removeAllUpdateListeners2()
        if (animators.containsKey(id)) {
            animators[id]?.run {
                addUpdateListener(listener)
                if (!isStarted) {
                    start()
                }
            }
        }
    }

    fun isStarted(id: Long) = animators[id]?.isStarted == true

    fun isPaused(id: Long) = animators[id]?.isPaused == true

    /** Pauses every registered animator; resume picks one up where it stopped. */
    fun stopAll() {
        animators.values.forEach { it.pause() }
    }

    /**
     * On an animator that is not paused, this only swaps its update listener.
     */
    fun resume(id: Long, listener: ValueAnimator.AnimatorUpdateListener) {
        removeAllUpdateListeners2()
        animators[id]?.run {
            addUpdateListener(listener)
            resume()
        }
    }

    inner class AnimationEndListener(private val id: Long) : AnimatorListenerAdapter2() {


        override fun onAnimationCancel(animation: Animator) {
            // Drops every listener from the cancelled animator, this one included, so it sends no
            // further callbacks here.
            animation.removeAllListeners()
        }

        override fun onAnimationEnd(animation: Animator) {
            finishedIds.add(id)
        }
    }

    private companion object {
        private val START_DELAY_MS = TimeUnit.SECONDS.toMillis(5)
        private val DURATION_MS = TimeUnit.SECONDS.toMillis(50)
    }
}
