/*
 * A centred text badge that animates each count change. It scales up, shows the new number when
 * that animation ends, then scales back down.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import animation.AnimationListenerAdapter
import com.zennomex.R
import kotlin.math.min

class BubbleView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val scaleUpAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_message_bubble)
    private val scaleDownAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.scale_down_message_bubble)
    private val maxUnreadCount = context.resources.getInteger(R.integer.max_unread_messages_count)

    init {
        includeFontPadding = false
        gravity = Gravity.CENTER
    }

    fun setCount(count: Int) {
        startAnimation(scaleUpAnimation)
        // Each call replaces the listener on the shared scale-up animation, so the count from the
        // latest call is the one written when the animation finishes.
        scaleUpAnimation.setAnimationListener(object : AnimationListenerAdapter() {

            override fun onAnimationEnd(animation: Animation) {
                // The number shown is capped by the max_unread_messages_count resource. If that
                // resource were 99, a count of 150 would show as 99.
                text = min(count, maxUnreadCount).toString()
                startAnimation(scaleDownAnimation)
            }
        })
    }
}
