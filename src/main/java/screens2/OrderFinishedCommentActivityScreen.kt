package screens2

import android.content.Context
import android.content.Intent
import com.zennomex.feature.rating.presentation.activity.CommentActivity
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import fs.a_2

/**
 * Screen that opens CommentActivity through its own intent factory, passing the comment args.
 */
data class OrderFinishedCommentActivityScreen(
    val args: CommentScreenArgs
) : a_2 {
    override fun c(context: Context): Intent {
        return CommentActivity.createIntent(context, args)
    }
}
