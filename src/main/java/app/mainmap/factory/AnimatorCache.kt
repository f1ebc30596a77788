/*
 * Keeps one ValueAnimator per id. Each one runs a float linearly from 16.5 down to 13.5 over 50
 * seconds after a 5 second delay. Ids whose animator reaches its end are recorded in finishedIds.
 * Before adding a listener, attachUpdateListener and startAnimator strip update listeners from
 * every animator, so at most one update listener is active across the cache. The calls need
 * createAnimator first; ids without an animator are ignored.
 */
package app.mainmap.factory

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import animation.AnimatorListenerAdapter2
import java.util.concurrent.TimeUnit

class AnimatorCache {
  private val animators: MutableMap<Long, ValueAnimator> = LinkedHashMap()
  private val finishedIds: MutableSet<Long> = LinkedHashSet()

  /**
   * Returns true only when a new animator is built; for an id already present the existing
   * animator is kept unchanged and false is returned.
   */
  fun createAnimator(id: Long): Boolean {
    if (!animators.containsKey(id)) {
      val animator: ValueAnimator = ValueAnimator.ofFloat(16.5f, 13.5f)
      animator.interpolator = LinearInterpolator()
      animator.startDelay = AnimatorCache.Companion.startDelayMillis
      animator.duration = AnimatorCache.Companion.durationMillis
      animator.addListener(AnimationFinishListener(id))
      animators.put(id, animator)
      return true
    }
    return false
  }

  fun attachUpdateListener(id: Long, listener: ValueAnimator.AnimatorUpdateListener) {
    removeUpdateListeners()
    if (animators.containsKey(id)) {
      val animator: ValueAnimator? = animators[id]
      animator?.addUpdateListener(listener)

    }
  }

  fun removeUpdateListeners() {
    for (entry: Map.Entry<Long, ValueAnimator> in animators) {
      entry.value.removeAllUpdateListeners()
    }
  }

  fun isFinished(id: Long): Boolean {
    return finishedIds.contains(id)
  }

  /**
   * The id leaves both the map and finishedIds, so a later createAnimator for it builds a fresh
   * animator and isFinished reports false.
   */
  fun cancelAnimator(id: Long) {
    if (animators.containsKey(id)) {
      val animator: ValueAnimator? = animators[id]
      animator?.cancel()
      animators.remove(id)
    }
    finishedIds.remove(id)
  }

  fun startAnimator(id: Long, listener: ValueAnimator.AnimatorUpdateListener) {
    removeUpdateListeners()
    if (animators.containsKey(id)) {
      val animator: ValueAnimator? = animators[id]
      animator?.apply {
        addUpdateListener(listener)
        // isStarted is already true during the start delay, so repeated calls do not restart the
        // animator; once it has ended, a later call plays it again.
        if (!isStarted) {
          start()
        }
      }
    }
  }

  inner class AnimationFinishListener constructor(private val animatorId: Long) : AnimatorListenerAdapter2() {
    /**
     * Removes this finish listener as well as any others on the animator.
     */
    override fun onAnimationCancel(animation: Animator) {
      animation.removeAllListeners()
    }

    // Marks the animator's id as finished once it has run to its end
    override fun onAnimationEnd(animation: Animator) {
      finishedIds.add(animatorId)
    }

  }

  private companion object {
    private val startDelayMillis: Long = TimeUnit.SECONDS.toMillis(5)
    private val durationMillis: Long = TimeUnit.SECONDS.toMillis(50)
  }
}
