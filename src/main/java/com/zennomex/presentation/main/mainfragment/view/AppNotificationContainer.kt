/*
 * Shows in-app notification cards stacked at the top of this container; each card is built from an
 * AppNotificationEntity, tagged with that entity, given margins and slid in. Each card's touches
 * go through a swipe detector that reports upward swipes and clicks to the registered listener,
 * which decides when to call removeNotification. Removal finds children by their tag. A matching
 * child in the last position slides out and is removed when its animation ends; other matching
 * children are removed at once. topOffset is shared by setTopOffset and addNotification, so
 * existing and new cards get the same top margin.
 */
package com.zennomex.presentation.main.mainfragment.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import animation.AnimationListenerAdapter
import app.core3.DarkThemeChecker
import app.core3.DisplayUtils
import app.notification.view.SocialAuthNotificationView
import app.ui.util.SwipeDirection
import app.ui.util.SwipeGestureDetector
import app.ui.util.SwipeGestureDetectorConfig
import app.ui.util.SwipeListener
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import icons.IconResolver

/**
 * @property listener Следит за кликами по оповещению
 */
class AppNotificationContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Callbacks get the entity the card was built from, not the view.
     */
    interface AppNotificationListener {
        fun onNotificationSwiped(notification: AppNotificationEntity)
        fun onNotificationClicked(notification: AppNotificationEntity)
    }

    /**
     * Stays null until setAppNotificationListener is called, so swipes and clicks before that are
     * ignored.
     */
    private var listener: AppNotificationListener? = null
    private var topOffset = 0
    /**
     * Created on first use, which only happens when a non-social-auth card is built.
     */
    private val appNotificationIconValidator by lazy { createIconValidator() }

    /**
     * Lets children draw outside the container's bounds, for example while animating, without
     * being cut off.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    fun setAppNotificationListener(listener: AppNotificationListener) {
        this.listener = listener
    }

    /**
     * Changes the margin of cards already shown, and new cards read the stored value. For example,
     * an offset of 100 gives every card a top margin of 100 plus the 8dp spacing in pixels.
     */
    fun setTopOffset(offset: Int) {
        topOffset = offset
        for (i in 0 until childCount) {
            with(getChildAt(i)) {
                updateLayoutParams<MarginLayoutParams> {
                    topMargin = topOffset + topSpacing
                }
            }
        }
    }

    fun addNotification(notification: AppNotificationEntity) {
        val child = createNotificationView(notification).apply {
            // The tag is how removeNotificationsWhere later matches this view to its entity.
            tag = notification

            val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(sideMargin, topOffset + topSpacing, sideMargin, 0)
            layoutParams = params

            val gestureDetector = SwipeGestureDetector(context, swipeThresholds, object : SwipeListener {
                override fun onSwipe(swipeDirection: SwipeDirection) {
                    // Swipes in any other direction are ignored and do not dismiss anything.
                    if (swipeDirection == SwipeDirection.BOTTOM_TO_TOP) {
                        listener?.onNotificationSwiped(notification)
                    }
                }

                override fun onClick() {
                    listener?.onNotificationClicked(notification)
                }
            })
            // The detector's result is returned, so it decides whether the touch is consumed.
            setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }
        addView(child)

        // Started after addView so the new card is attached when its entry animation runs.
        child.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_enter_from_top))
    }

    fun removeNotification(notification: AppNotificationEntity) {
        // Matches by equals on the entity, so an equal but different instance also removes the
        // card.
        removeNotificationsWhere { it == notification }
    }

    private fun createIconValidator() =
        IconResolver(resources)

    private fun createNotificationView(notification: AppNotificationEntity): View {
        return if (notification.isSocialAuthSuccessNotification) {
            SocialAuthNotificationView(context).apply { this.setNotification(notification) }
        } else {
            // Inflated without a parent; addNotification sets the layout params afterwards.
            LayoutInflater.from(context).inflate(R.layout.layout_app_notification, null).apply {
                val isDarkMode = DarkThemeChecker.readDarkModePref(context)

                // A null colour keeps the layout's default, and the same holds for the title,
                // subtitle and tint colours below.
                notification.getBackgroundColor(isDarkMode)?.let {
                    findViewById<CardView>(R.id.card).setCardBackgroundColor(it)
                }

                findViewById<TextView>(R.id.title).apply {
                    text = notification.title
                    notification.getTitleColor(isDarkMode)?.let { setTextColor(it) }
                    // Hidden when the text is null or blank, so an empty line takes no space.
                    setVisible(!notification.title.isNullOrBlank())
                }

                findViewById<TextView>(R.id.subtitle).apply {
                    text = notification.subtitle
                    notification.getSubtitleColor(isDarkMode)?.let { setTextColor(it) }
                    setVisible(!notification.subtitle.isNullOrBlank())
                }

                findViewById<ImageView>(R.id.icon).apply {
                    when (val resImg = appNotificationIconValidator.resolve(notification.icon)) {
                        // An icon the resolver cannot map gives null, and the image view is
                        // hidden.
                        null -> setVisible(false)
                        else -> {
                            setImageResource(resImg)
                            notification.getIconTintColor(isDarkMode)?.let {
                                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
                            }
                            setVisible(true)
                        }
                    }
                }
            }
        }
    }

    private fun removeNotificationsWhere(predicate: (AppNotificationEntity) -> Boolean) {
        // Views are collected first and removed after the loop, because removing inside the index
        // loop would shift later indices.
        val toBeRemoved = HashSet<View>()
        val toBeRemovedWithAnimation = HashSet<View>()
        for (i in 0 until childCount) {
            with(getChildAt(i)) {
                val notification = tag as? AppNotificationEntity
                when {
                    // Children without an entity tag are removed on every call, whatever the
                    // predicate says.
                    notification == null ->
                        toBeRemoved.add(this)

                    predicate(notification) -> {
                        // Only a match at the last index, drawn on top of the others, gets the
                        // exit animation. For example, with three cards, a match at index 2
                        // animates, while a match at index 0 disappears at once.
                        if (i == childCount - 1) {
                            toBeRemovedWithAnimation.add(this)
                        } else {
                            toBeRemoved.add(this)
                        }
                    }
                }
            }
        }
        toBeRemoved.forEach { dismissView(it, false) }
        toBeRemovedWithAnimation.forEach { dismissView(it, true) }
    }

    /**
     * With animate false the view is hidden and detached right away. Otherwise it stays attached
     * until RemovalAnimationListener runs.
     */
    private fun dismissView(view: View, animate: Boolean) {
        if (!animate) {
            view.setVisible(false)
            removeView(view)
            return
        }

        AnimationUtils.loadAnimation(context, R.anim.slide_exit_to_top).apply {
            setAnimationListener(RemovalAnimationListener(this@AppNotificationContainer, view))
        }.also { animation ->
            view.startAnimation(animation)
        }
    }

    private class RemovalAnimationListener(
        private val container: AppNotificationContainer,
        private val view: View
    ) : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animation) {
            view.setVisible(false)
            // The view is hidden at once, but removeView is posted and runs after this callback
            // returns.
            container.post { container.removeView(view) }
        }
    }

    private companion object {

        /**
         * Converted to pixels once and shared by all cards.
         */
        private val topSpacing = DisplayUtils.dpToPx(8f)
        private val sideMargin = DisplayUtils.dpToPx(16f)

        /**
         * One threshold set used for every card's swipe detector.
         */
        private val swipeThresholds = SwipeGestureDetectorConfig(30, 50, 30, 50)
    }
}
