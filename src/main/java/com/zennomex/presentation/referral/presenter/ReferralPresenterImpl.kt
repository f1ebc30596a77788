/*
 * Loads the referral info through PromoInteractor on every start and moves the view between
 * progress, content and error states. initArgs must run before onStart, because the load callback
 * reads args. The code and share link are held in memory for the copy and share actions. The args
 * and both flags are saved by the generated state saver.
 */
package com.zennomex.presentation.referral.presenter

import android.os.Bundle
import com.zennomex.R
import com.zennomex.api.entities.ApiInfoException
import com.zennomex.core.ui.BasePresenter
import app.core.resources.ResourceProvider
import com.zennomex.domain.promo.PromoInteractor
import com.zennomex.presentation.coupon.analytics.CouponAnalytics
import com.zennomex.presentation.entity.ReferralArgs
import com.zennomex.presentation.referral.ui.ReferralView
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger

class ReferralPresenterImpl(
        private val promoInteractor: PromoInteractor,
        private val analytics: CouponAnalytics,
        private val appUtils: AppUtils,
        private val resourceUtils: ResourceProvider

) : BasePresenter<ReferralView>(), ReferralPresenter {

    /**
     * Reading this lateinit property before initArgs or a state restore throws
     * UninitializedPropertyAccessException.
     */
    @State
    lateinit var args: ReferralArgs
    @State
    var descriptionExpanded = false
    @State
    var shareDialogFromReferralShown = false

    /**
     * Both values stay null until the first successful load, so copy and share do nothing before
     * then.
     */
    private var shareLink: String? = null
    private var referralCode: String? = null

    override fun initArgs(args: ReferralArgs) {
        this.args = args
    }

    override fun onStart() {
        Logger.debug("Start with description expanded: $descriptionExpanded")
        // Restores an expanded description after recreation, passing false where a user toggle
        // passes true.
        if (descriptionExpanded) {
            view?.expandDescription(false)
        }
        loadPromoInfo()
    }

    override fun attachView(view: ReferralView, bundle: Bundle?) {
        super.attachView(view, bundle)
    }

    private fun loadPromoInfo() {
        view?.setContentVisible(visible = false)
        view?.setProgressVisible(visible = true)
        view?.hideError()
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // subscription is handed to registerDisposable.
        promoInteractor.getReferralInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { registerDisposable(it) }
                .subscribe({ referralInfo ->
                    args.trigger?.let { analytics.trackScreenOpened("invites", it) }
                    // Screen updates are skipped when no view is attached, but the code and link
                    // below are still stored. The opened-screen event fires on every successful
                    // load that has a trigger, retries included.
                    view?.let {
                        it.setContentVisible(visible = true)
                        it.setProgressVisible(visible = false)
                        it.hideError()
                        it.showReferralCode(referralInfo.code)
                        it.showDescription(referralInfo.description)
                        it.showHeader(referralInfo.title, referralInfo.subtitle)
                        // The share dialog requested by the screen arguments is shown only once
                        if (args.openShareDialog && !shareDialogFromReferralShown) {
                            it.showShareDialog(referralInfo.code)
                            shareDialogFromReferralShown = true
                        }
                    }
                    shareLink = referralInfo.shareLink
                    referralCode = referralInfo.code
                }, { throwable ->
                    Logger.error(throwable)
                    view?.let {
                        it.setProgressVisible(visible = false)
                        it.setContentVisible(visible = false)
                        // An ApiInfoException shows its own message under a generic title. Any
                        // other failure gets a network-aware message.
                        if (throwable is ApiInfoException)
                            it.showError(resourceUtils.getString(R.string.error), throwable.msg)
                        else
                            showErrorMessage()
                    }
                })
    }

    /**
     * With a network, the title is error and the message is request_error. Without one, they are
     * no_internet_connection and fail_network.
     */
    private fun showErrorMessage() {
        val message = resourceUtils.getString(
                if (appUtils.isNetworkAvailable()) R.string.request_error
                else R.string.fail_network)
        val title = resourceUtils.getString(
                if (appUtils.isNetworkAvailable()) R.string.error
                else R.string.no_internet_connection)
        view?.showError(title, message)
    }

    override fun onRetryClicked() {
        loadPromoInfo()
    }

    override fun onCopyCodeClicked() {
        // The confirmation appears only when a code is loaded and copyToClipboard returns true.
        referralCode?.takeIf { appUtils.copyToClipboard(it) }?.let {
            view?.showMessage(resourceUtils.getString(R.string.referral_code_copied))
        }
    }

    override fun onShareClicked() {
        analytics.trackShareClicked()
        // The click is tracked even before a link has loaded, in which case no dialog opens.
        shareLink?.let { view?.showShareDialog(it) }
    }

    override fun onDescriptionToggled() {
        Logger.info("Description expanded: $descriptionExpanded")
        if (descriptionExpanded) {
            view?.collapseDescription()
        } else {
            view?.expandDescription(true)
        }
        // The flag flips after the view call, so the branch acts on the state before the toggle:
        // false expands and true collapses.
        descriptionExpanded = !descriptionExpanded
    }
}
