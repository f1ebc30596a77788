/*
 * Contract for the comment screen: showing args, a comment, success and whether support is
 * required, plus start and close.
 */
package rating.factory

import app.resids.MvpPresenter
import app.support2.SupportView
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs

interface CommentView : MvpPresenter<SupportView> {
    fun close()
    fun showArgs(commentScreenArgs: CommentScreenArgs)
    fun showSuccess()
    fun setSupportRequired(supportRequired: Boolean)
    fun showComment(comment: String)
    fun start()
}
