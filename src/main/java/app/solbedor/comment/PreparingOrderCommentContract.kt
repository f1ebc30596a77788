/*
 * Declares the presenter contract for a comment-editing screen bound to a CommentView, with
 * confirm and apply actions and an optional modal curtain id.
 */
package app.solbedor.comment

import booking.injection.CommentView
import app.resids.MvpPresenter

interface PreparingOrderCommentContract : MvpPresenter<CommentView> {
    fun showComment(comment: String?)
    fun showText(text: String)
    fun confirm()
    fun apply()
    fun setModalCurtainId(modalCurtainId: String?)
}
