/*
 * Holds the state of a comment dialog, a comment text and a support-required flag, and returns
 * both through the router when the user confirms. setCommentScreenArgs must run before attachView
 * and start, because both read the lateinit commentScreenArgs. On a fresh attach the fields are
 * seeded from the args. start then pushes the hint, text and flag to the view and shows it.
 */
package com.zennomex.presentation.comment.presenter

import android.os.Bundle
import com.zennomex.core.ui.BasePresenter
import com.github.terrakok.cicerone.Router
import com.zennomex.presentation.comment.CommentScreenArgs
import com.zennomex.presentation.comment.CommentScreenResult
import com.zennomex.presentation.comment.view.CommentView
import com.evernote.android.state.State

class CommentPresenterImpl(
    private val router: Router
) : BasePresenter<CommentView>(), CommentPresenter {

    @State
    var comment: String? = null
    @State
    var supportRequired = false

    private lateinit var commentScreenArgs: CommentScreenArgs

    override fun updateComment(comment: String) {
        // An empty string is stored as null, so clearing the field yields a null comment in the
        // result.
        this.comment = comment.takeIf { it.isNotEmpty() }
    }

    override fun updateSupportRequired(supportRequired: Boolean) {
        this.supportRequired = supportRequired
    }

    override fun cancel() {
        view?.close()
        router.goBack()
    }

    override fun confirm() {
        view?.close()
        router.goBackWithResult(
            1,
            CommentScreenResult(comment, supportRequired)
        )
    }

    override fun attachView(view: CommentView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // The args are applied only when there is no saved state, so after recreation they do not
        // overwrite the restored edits.
        if (savedState == null) {
            comment = commentScreenArgs.text
            supportRequired = commentScreenArgs.supportRequired
        }
    }

    /**
     * The trailing `?: Unit` makes start return Unit when no view is attached.
     */
    override fun start() = view?.run {
        setHint(commentScreenArgs.hint)
        setText(comment)
        setSupportRequired(supportRequired)
        show()
    } ?: Unit

    override fun setCommentScreenArgs(commentScreenArgs: CommentScreenArgs) {
        this.commentScreenArgs = commentScreenArgs
    }
}
