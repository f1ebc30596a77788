/*
 * Edits an order's comment. setComment seeds the view with the stored text, and
 * updateConfirmButton records each edit and switches the button between a done label and a close
 * label. Either click writes the latest text to the order-preparing presenter and then dismisses
 * the screen. Dismissal hides the modal curtain when the toggle is on and setModalCurtainId gave
 * an id; otherwise the view closes itself.
 */
package app.ordercomment

import android.os.Bundle
import com.zennomex.R
import app.core.resources.ResourceProvider as ResourceUtils
import app.core.resources.SchedulerProvider
import curtain.CurtainManager
import curtaintoggle.CurtainFeatureToggle
import app.core.mvp.BasePresenter
import app.order.preparing.PreparingOrderPresenter
import app.ordercomment2.OrderCommentView
import app.elvito.TariffOptionsSelection

class OrderCommentPresenter(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val resourceUtils: ResourceUtils,
    private val modalCurtainController: CurtainManager,
    private val orderOptionsScreenHolder: TariffOptionsSelection,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val appScheduler: SchedulerProvider
) : BasePresenter<OrderCommentView>(),
    OrderCommentContract {

    private var comment: String? = null
    private var text: String? = null
    private var modalCurtainId: String? = null

    // Hides the modal curtain when curtains are enabled and one is known, otherwise closes the view.
    private fun closeOrShowModalCurtain() {

        // Copied to a local so the null check can smart-cast, since a mutable property cannot be.
        val curtainId = modalCurtainId

        if (curtainFeatureToggle.isEnabled() && curtainId != null) {
            modalCurtainController.hideCurtain(curtainId)
        } else {
            presenterView?.close()
        }
    }

    private fun saveCommentAndClose() {
        // The latest edit wins; if no edit was reported, the original comment is saved unchanged,
        // and a null comment becomes an empty string.
        preparingOrderInteractor.setComment(text ?: comment.orEmpty())
        presenterView?.hideKeyboard()
        closeOrShowModalCurtain()
    }

    override fun setComment(comment: String?) {
        this.comment = comment
        presenterView?.let {
            it.setCommentText(comment, comment?.length ?: 0)
            it.focusCommentInput()
        }
    }

    override fun updateConfirmButton(text: String) {
        this.text = text
        // With comment "abc", text "abcd" enables a Done button, while text "abc" disables the
        // button and labels it Close; a null comment compares as "".
        if (text != comment.orEmpty()) {
            presenterView?.setDoneButtonState(true, resourceUtils.getString2(R.string.common_done))
        } else {
            presenterView?.setDoneButtonState(false, resourceUtils.getString2(R.string.common_close))
        }
    }

    override fun onDoneClick() {
        saveCommentAndClose()
    }

    override fun onCloseClick() {
        saveCommentAndClose()
    }

    override fun setModalCurtainId(modalCurtainId: String?) {
        this.modalCurtainId = modalCurtainId
    }

    override fun attachView(view: OrderCommentView, savedState: Bundle?) {
        if (curtainFeatureToggle.isEnabled()) {
            view.hideKeyboard()
        }

        super.attachView(view, savedState)
    }

    private companion object
}
