/*
 * Navigation screen that builds the comment activity's Intent from CommentScreenArgs. Because it
 * is a data class, two screens are equal when their args are equal.
 */
package app.rating.screen

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.presentation.activity.CommentActivity
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.github.terrakok.cicerone.androidx.ActivityScreen

data class OrderFinishedCommentActivityScreen(
        private val args: CommentScreenArgs
) : ActivityScreen {
    override fun createIntent(context: Context): Intent {
        return CommentActivity.createIntent(context, args)
    }
}
