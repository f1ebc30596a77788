/*
 * Presenter for a comment overlay that holds the comment text and the support-required flag, and
 * returns them through ResultRouter. openCommentScreen stores the arguments, attachView copies
 * them into the fields only on a fresh start, and start pushes the hint, text and flag into the
 * view before calling hide. The view then updates the fields through showComment and
 * showSupportRequired. hideProgressBarWithDelay sends a CommentScreenResult with code 1, while
 * hideProgressBar clears results instead.
 */
package com.zennomex.feature.rating.presentation.mvvm.comment

import android.os.Bundle
import com.evernote.android.state.State
import rating.comment.CommentView
import app.core.mvp.BasePresenter
import app.navigation.ResultRouter
import overlay.OverlayView

class CommentPresenterImpl(
    private val router: ResultRouter
) : BasePresenter<OverlayView>(), CommentView {
    @State
    var comment: String? = null

    @State
    var supportRequired: Boolean = false

    /**
     * openCommentScreen must run before attachView or start, or this lateinit throws.
     */
    private lateinit var commentScreenArgs: CommentScreenArgs

    override fun showSupportRequired(supportRequired: Boolean) {
        this.supportRequired = supportRequired
    }

    override fun hideProgressBar() {
        presenterView?.show()
        router.clearResults()
    }

    override fun hideProgressBarWithDelay() {
        presenterView?.show()
        // Sends the current field values, so showComment("") followed by this call yields
        // CommentScreenResult(null, supportRequired).
        router.dispatchResult(
            1,
            CommentScreenResult(
                comment,
                supportRequired
            )
        )
    }

    override fun openCommentScreen(commentScreenArgs: CommentScreenArgs) {
        this.commentScreenArgs = commentScreenArgs
    }

    override fun showComment(comment: String) {
        // An empty string is stored as null, so an erased comment reads the same as no comment.
        if (comment.isNotEmpty()) {
            this.comment = comment
        } else {
            this.comment = null
        }
    }

    override fun attachView(view: OverlayView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // With a non-null savedState the fields keep their current values, and the args are not
        // applied over them.
        if (savedState == null) {
            comment = commentScreenArgs.text
            supportRequired = commentScreenArgs.supportRequired
        }
    }

    override fun start() {
        presenterView?.run {
            showHint(commentScreenArgs.hint.orEmpty())
            showText(comment.orEmpty())
            setSupportRequired(supportRequired)
            hide()
        }
    }

}
