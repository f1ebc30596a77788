/*
 * Presenter calls for the order-comment screen: seeding the comment, reporting edits, done and
 * close clicks, and the curtain id.
 */
package app.ordercomment

import app.core.mvp.Presenter
import app.ordercomment2.OrderCommentView

interface OrderCommentContract : Presenter<OrderCommentView> {

    fun setComment(comment: String?)

    fun updateConfirmButton(text: String)

    fun onDoneClick()

    fun onCloseClick()

    fun setModalCurtainId(modalCurtainId: String?)
}
