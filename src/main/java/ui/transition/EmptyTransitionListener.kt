/*
 * Implements all five Transition.TransitionListener callbacks with empty bodies, so a subclass of
 * this open class can override only the events it needs; the overrides stay open because none is
 * marked final.
 */
package ui.transition

import android.transition.Transition

open class EmptyTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        //do nothing
    }

    override fun onTransitionEnd(transition: Transition) {
        //do nothing
    }

    override fun onTransitionCancel(transition: Transition) {
        //do nothing
    }

    override fun onTransitionPause(transition: Transition) {
        //do nothing
    }

    override fun onTransitionResume(transition: Transition) {
        //do nothing
    }
}
