package app.notifications.filter

import com.zennomex.R

/**
 * Enter and exit animations that AppNotificationPresenter gives each in-app notification view (the
 * view's own defaults).
 */
object Animations {
    val enter = R.anim.enter_animation
    val exit = R.anim.exit_animation
}
