/*
 * Rating feature component that injects CommentFragment and CommentActivity, built by Factory from
 * RatingDependencies.
 */
package app.rating4

import com.zennomex.feature.rating.presentation.activity.CommentActivity
import feature.rating.comment.CommentFragment

interface RatingScreen {
    fun attachFragment(fragment: CommentFragment)
    fun attachActivity(activity: CommentActivity)

    interface Factory {
        fun create(dependencies: RatingDependencies): RatingScreen
    }
}
