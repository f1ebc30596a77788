/*
 * No-op ViewPropertyAnimatorListener base, so subclasses override only the start, end or cancel
 * callbacks they need.
 */
package animation

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

open class ViewPropertyListenerAdapter : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) = Unit
    override fun onAnimationEnd(view: View) = Unit
    override fun onAnimationCancel(view: View) = Unit
}
