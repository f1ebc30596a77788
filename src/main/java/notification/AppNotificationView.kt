/*
 * Hosts in-app notifications as stacked children of a FrameLayout laid over an activity's content.
 * attachTo adds the host to the content view. showNotification builds a child through the optional
 * NotificationViewProvider or a default card, stores the entity in the child's tag, wires swipe
 * and click handling, adds the child and plays the enter animation. removeNotifications later
 * finds children by that tag and removes them, animating only the topmost one. The provider and
 * animations are read when a view is shown or removed, so changing them leaves views already on
 * screen as they are. setTopOffset also updates the children that already exist.
 */
package notification

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import app.animation.NoOpAnimationListener
import app.swipe.SwipeDirection
import app.swipe.SwipeGestureDetector
import app.swipe.SwipeGestureDetectorConfig
import app.swipe.SwipeListener
import ui.dimens.Dimens

class AppNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: NotificationListener? = null

    private var viewProvider: NotificationViewProvider? = null

    private var topOffset: Int = 0

    private var enterAnimation = R.anim.enter_animation

    private var exitAnimation = R.anim.exit_animation

    init {
        // Turning off clipping lets children, their shadows and their enter and exit animations
        // draw outside the host's bounds.
        clipChildren = false
        clipToPadding = false
    }

    private fun createDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun createDefaultView(): NotificationView {
        return AppNotificationCardView(context)
    }

    private fun createNotificationView(notificationEntity: AppNotificationEntity): View {
        // If there is no provider, or the provider returns null, the default card view is used.
        val view = viewProvider?.getView() ?: createDefaultView()

        view.bind(notificationEntity)

        return view.getViewRef()
    }

    private fun getNotificationViewLayoutParams(): LayoutParams {
        return viewProvider?.getLayoutParams() ?: createDefaultLayoutParams()
    }

    /**
     * With animation, the view stays attached until AnimationEndListener hides it and posts its
     * removal. Without animation, it is hidden and detached at once.
     */
    private fun removeNotificationView(view: View, withAnimation: Boolean) {
        if (withAnimation) {
            val animation = AnimationUtils.loadAnimation(context, exitAnimation)
            animation.setAnimationListener(AnimationEndListener(view, this))
            view.startAnimation(animation)
        } else {
            view.visibility = GONE
            this.removeView(view)
        }
    }

    private fun onTouch(gestureDetector: SwipeGestureDetector, v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    fun removeNotification(notification: AppNotificationEntity) {
        this.removeNotifications { it == notification }
    }

    /**
     * Children with no entity tag are always removed at once, whether or not the predicate
     * matches. Views are collected first and removed afterwards, because removing during the
     * children walk would shift the indexes and skip views.
     */
    fun removeNotifications(predicate: (AppNotificationEntity) -> Boolean) {
        val toBeRemovedImmediately = HashSet<View>()
        val toBeRemovedWithAnimation = HashSet<View>()

        // Only the topmost matching notification is removed with the exit animation
        children.forEachIndexed { index, view ->
            val notification = view.tag as? AppNotificationEntity

            if (notification == null) {
                toBeRemovedImmediately.add(view)
            } else if (predicate(notification)) {
                // The last child is the one added most recently and is drawn on top. For example,
                // if three matching children sit at indexes 0, 1 and 2, index 2 animates out while
                // 0 and 1 vanish instantly.
                if (index == childCount - 1) {
                    toBeRemovedWithAnimation.add(view)
                } else {
                    toBeRemovedImmediately.add(view)
                }
            }
        }

        toBeRemovedImmediately.forEach { removeNotificationView(it, false) }
        toBeRemovedWithAnimation.forEach { removeNotificationView(it, true) }
    }

    fun showNotification(notification: AppNotificationEntity) {
        val notificationView = createNotificationView(notification)
        // removeNotifications matches views by this tag and treats any child without an entity tag
        // as stray.
        notificationView.tag = notification

        val layoutParams = getNotificationViewLayoutParams()

        // The top margin is topOffset plus 8 dp. For example, with topOffset 100 px and a density
        // of 2, the margin is 116 px. The side margins are 16 dp. The layout params object that
        // the provider returned is changed in place.
        layoutParams.setMargins(horizontalMargin, topOffset + baseTopMargin, horizontalMargin, 0)
        notificationView.layoutParams = layoutParams

        val swipeGestureDetector = SwipeGestureDetector(
            notificationView.context,
            defaultPadding,
            object : SwipeListener {
                override fun onSwipe(swipeDirection: SwipeDirection) {
                    // Only a bottom-to-top swipe reports a dismissal, and other directions are
                    // ignored. The view is not removed here; the code only notifies the listener.
                    if (swipeDirection == SwipeDirection.BOTTOM_TO_TOP) {
                        listener?.onNotificationDismissed(notification)
                    }
                }

                override fun onClick() {
                    listener?.onNotificationClicked(notification)
                }
            }
        )
        notificationView.setOnTouchListener { v, event ->
            onTouch(swipeGestureDetector, v, event)
        }
        this.addView(notificationView)
        // onNotificationShown fires as soon as the view is attached, before the enter animation
        // has played.
        listener?.onNotificationShown(notification)

        notificationView.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                enterAnimation
            )
        )
    }

    fun setAppNotificationListener(listener: NotificationListener) {
        this.listener = listener
    }

    fun setAppNotificationViewProvider(provider: NotificationViewProvider) {
        viewProvider = provider
    }

    fun setEnterAnimation(resId: Int) {
        enterAnimation = resId
    }

    fun setExitAnimation(resId: Int) {
        exitAnimation = resId
    }

    /**
     * The children already on screen also get the new top margin. Assigning layoutParams again
     * makes them lay out with it.
     */
    fun setTopOffset(offset: Int) {
        topOffset = offset

        children.forEach {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = topOffset + baseTopMargin
            it.layoutParams = layoutParams
        }
    }

    companion object {

        private val baseTopMargin = Dimens.dpToPx(8f)

        private val horizontalMargin = Dimens.dpToPx(16f)

        private val defaultPadding = SwipeGestureDetectorConfig(30, 50, 30, 50)

        /**
         * Adds a new host to the activity's android.R.id.content view and gives it a 150 dp
         * elevation, so it draws above siblings with lower elevation. If the content view is not
         * found, the host is still returned but is never attached.
         */
        fun attachTo(activity: Activity): AppNotificationView {
            val decorView = activity.findViewById<ViewGroup>(android.R.id.content)

            val view = AppNotificationView(activity)

            decorView?.addView(view)

            ViewCompat.setElevation(view, Dimens.dpToPx(150f).toFloat())

            return view
        }
    }

    private class AnimationEndListener(
        private val view: View,
        private val notificationView: AppNotificationView
    ) : NoOpAnimationListener() {

        /**
         * The view is hidden first so it stops drawing once the animation ends. The removal is
         * posted to run later because this callback runs while the parent is still drawing.
         */
        override fun onAnimationEnd(animation: Animation) {
            view.visibility = GONE
            notificationView.post(Runnable {
                notificationView.removeView(
                    view
                )
            })
        }
    }
}
