/*
 * Declares the calls for a comment screen, including support flag, comment text, progress bar
 * handling and navigation, on top of Presenter<OverlayView>.
 */
package rating.comment

import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import app.core.mvp.Presenter
import overlay.OverlayView

interface CommentView : Presenter<OverlayView> {

    fun showSupportRequired(supportRequired: Boolean)

    /**
     * This sits beside the immediate hideProgressBar, so callers choose between a delayed and an
     * instant hide.
     */
    fun hideProgressBarWithDelay()

    fun hideProgressBar()

    fun showComment(comment: String)

    fun start()

    fun openCommentScreen(commentScreenArgs: CommentScreenArgs)
}
