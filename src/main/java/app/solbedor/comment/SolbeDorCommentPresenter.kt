/*
 * Edits an order comment. showComment loads the starting value into the view, and showText tracks
 * each edit and switches the done button between a close label and a done label. confirm or apply
 * hands the latest text to PreparingOrderInteractor, hides the keyboard and closes. Closing goes
 * through ModalCurtainController when CurtainFeatureToggle is enabled and a curtain id was set,
 * and otherwise through the view. The stored comment is the baseline that showText compares
 * against, so showComment should run before edits arrive.
 */
package app.solbedor.comment

import com.zennomex.R
import booking.injection.CommentView
import app.curtain.ModalCurtainController
import featuretoggle.CurtainFeatureToggle
import app.resids.BasePresenter
import orderoptions.OrderOptionsScreenHolder
import app.order.preparing.PreparingOrderInteractor
import app.core3.ResourceProvider
import app.core3.SchedulerProvider

class PreparingOrderCommentPresenter(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val resourceUtils: ResourceProvider,
    private val modalCurtainController: ModalCurtainController,
    private val orderOptionsScreenHolder: OrderOptionsScreenHolder,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val appScheduler: SchedulerProvider
) : BasePresenter<CommentView>(),
    PreparingOrderCommentContract {
    private var comment: String? = null
    /**
     * Holds the last text from showText. It stays null if no edit arrived, and then submitAndClose
     * passes null to the interactor.
     */
    private var text: String? = null
    private var modalCurtainId: String? = null

    private fun closeOrShowCurtain() {
        val curtainId = modalCurtainId
        // Both conditions are required. With the toggle on but no id set, the view closes itself
        // instead.
        if (curtainFeatureToggle.isEnabled && curtainId != null) {
            modalCurtainController.hideModalCurtain(curtainId)
        } else {
            view?.close()
        }
    }

    private fun submitAndClose() {
        preparingOrderInteractor.setComment(text)
        view?.hideKeyboard()
        closeOrShowCurtain()
    }

    override fun showComment(comment: String?) {
        this.comment = comment
        view?.run {
            setComment(comment, comment?.length ?: 0)
            requestInputFocus()
        }
    }

    override fun showText(text: String) {
        this.text = text
        // For example, comment "abc" with text "abc" passes false with the close label, while text
        // "abcd" passes true with the done label. A null comment counts as empty, so an empty text
        // matches it.
        when (text) {
            comment.orEmpty() ->
                view?.setDoneButton(false, resourceUtils.getString(R.string.common_close))
            else ->
                view?.setDoneButton(true, resourceUtils.getString(R.string.common_done))
        }
    }

    override fun confirm() {
        submitAndClose()
    }

    override fun apply() {
        submitAndClose()
    }

    override fun setModalCurtainId(modalCurtainId: String?) {
        this.modalCurtainId = modalCurtainId
    }

    override fun detachView(view: CommentView) {
        // The keyboard is hidden here only when the toggle is on, and this happens before the base
        // class releases the view.
        if (curtainFeatureToggle.isEnabled) {
            view.hideKeyboard()
        }
        super.detachView(view)
    }
}
