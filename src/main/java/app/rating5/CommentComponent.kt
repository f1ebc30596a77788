/*
 * Declares where the comment screen's activity and fragment receive injection, plus a Factory that
 * builds the component from CommentDependencies.
 */
package app.rating5

import com.zennomex.feature.rating.presentation.activity.CommentActivity
import rating.ui.CommentFragment

interface CommentComponent {

    fun inject(activity: CommentActivity)

    fun injectFragment(commentFragment: CommentFragment)

    interface Factory {

        fun create(
            dependencies: CommentDependencies
        ): CommentComponent
    }
}
