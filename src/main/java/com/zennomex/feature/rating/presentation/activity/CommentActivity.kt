/*
 * Shows a single CommentFragment whose CommentScreenArgs come from the launching intent, falling
 * back to default args when the extra is absent. onCreate injects the activity through the rating
 * component, filling the navigator holder and notification presenter. The Cicerone navigator is
 * attached only while fragments are resumed and detached on pause, so router commands reach this
 * screen only while it is in the foreground.
 */
package com.zennomex.feature.rating.presentation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import app.rating4.RatingScreenComponentProvider as CommentScreenComponent
import app.rating4.RatingDependencies
import app.core.mvp.CurtainIds
import app.core.mvp.SingleFragmentActivity
import app.di3.getActivityProviders as findComponentDependencies
import com.github.terrakok.cicerone.NavigatorHolder
import app.notification.AppNotificationPresenter
import feature.rating.comment.CommentFragment
import com.github.terrakok.cicerone.androidx.AppNavigator as ScreenNavigator
import javax.inject.Inject

class CommentActivity : SingleFragmentActivity<CommentFragment>() {

    @Inject
    lateinit var navigatorHolder: NavigatorHolder
    @Inject
    lateinit var cmAppNotificationHelper: AppNotificationPresenter

    /**
     * Built at construction and bound to the CurtainIds.container view, so it must not be used
     * before the content view exists.
     */
    private val navigator = ScreenNavigator(this, CurtainIds.container)

    override fun onReady() {
        cmAppNotificationHelper.show(this)
    }

    /**
     * A missing extra, such as an intent not built by createIntent, yields default
     * CommentScreenArgs rather than a null argument.
     */
    override fun createFragment(): CommentFragment = CommentFragment.newInstance(
        intent.getParcelableExtra<CommentScreenArgs>(KEY_COMMENT_SCREEN_ARGS)
            ?: CommentScreenArgs()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any use of the lateinit fields; touching them earlier throws
        // UninitializedPropertyAccessException.
        CommentScreenComponent.create {
            findComponentDependencies()[RatingDependencies::class.java] as RatingDependencies
        }.attachActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Paired with setNavigator in onResumeFragments so the holder never keeps a paused
        // activity's navigator.
        navigatorHolder.removeNavigator()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    companion object {

        private const val KEY_COMMENT_SCREEN_ARGS = "key_comment_screen_args"

        fun createIntent(
            context: Context,
            commentScreenArgs: CommentScreenArgs
        ): Intent {
            val intent = Intent(context, CommentActivity::class.java)
            // The key matches the one createFragment reads, so the args round-trip through the
            // intent.
            intent.putExtra(KEY_COMMENT_SCREEN_ARGS, commentScreenArgs)
            return intent
        }

    }
}
