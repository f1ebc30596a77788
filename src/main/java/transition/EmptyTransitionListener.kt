/*
 * Implements all five Transition.TransitionListener callbacks with empty bodies. The class is
 * open, so a subclass overrides only the callbacks it needs.
 */
package transition

import android.transition.Transition

open class EmptyTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
    }

    override fun onTransitionEnd(transition: Transition) {
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionResume(transition: Transition) {
    }
}
