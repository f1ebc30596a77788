/*
 * A navigation screen that opens CommentActivity: createIntent passes the held CommentScreenArgs
 * to CommentActivity.createIntent, and as a data class, screens with equal args compare equal.
 */
package screens2

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.presentation.activity.CommentActivity
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.github.terrakok.cicerone.androidx.ActivityScreen

data class OrderFinishedCommentActivityScreen(
    val args: CommentScreenArgs
) : ActivityScreen {
    override fun createIntent(context: Context): Intent {
        return CommentActivity.createIntent(context, args)
    }
}
