/*
 * Presenter for a single receipt screen. initArgs must run before start or loadReceipt, since both
 * read the lateinit args and throw otherwise. start shows progress and asks the view to load the
 * receipt's HTML page; showSuccess or showFailure then switches to content or to the error state.
 * retry hands reloading back to the view.
 */
package com.zennomex.presentation.fiscalreceipt.receipt.presenter

import com.zennomex.core.ui.BasePresenter
import com.zennomex.presentation.entity.FiscalReceiptArgs
import com.zennomex.presentation.fiscalreceipt.details.view.FiscalReceiptView
import com.evernote.android.state.State

class FiscalReceiptPresenterImpl : BasePresenter<FiscalReceiptView>(), FiscalReceiptPresenter {

    /**
     * Saved and restored by the StateSaver, so it survives recreation without a new initArgs call.
     */
    @State
    lateinit var args: FiscalReceiptArgs

    override fun showFailure() {
        view?.apply {
            setProgressVisible(false)
            setContentVisible(false)
            setErrorVisible(true)
        }
    }

    override fun showSuccess() {
        view?.apply {
            setErrorVisible(false)
            setProgressVisible(false)
            setContentVisible(true)
        }
    }

    override fun initArgs(args: FiscalReceiptArgs) {
        this.args = args
    }

    override fun retry() {
        view?.reload()
    }

    override fun loadReceipt() {
        view?.apply {
            // The pdfUrl is handed to the view for download rather than display, with null as the
            // second argument.
            downloadFile(args.pdfUrl, null)
        }
    }

    override fun start() {
        view?.apply {
            setContentVisible(false)
            setTitle(args.receiptName)
            loadUrl(args.htmlUrl)
            setErrorVisible(false)
            setProgressVisible(true)
        }
    }
}
