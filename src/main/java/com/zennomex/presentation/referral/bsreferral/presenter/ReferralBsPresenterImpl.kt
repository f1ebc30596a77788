/*
 * Drives a referral bottom sheet. On start it shows the referral info handed in through args, or
 * fetches it from the promo interactor when args has none, toggling loading and error states on
 * the view. A successful result fills the view and caches the invitation code and share text,
 * which the copy and share handlers later read. init must run before start because args is
 * lateinit. The auto-open flag and args are annotated for saved state, so the share dialog opens
 * automatically at most once.
 */
package com.zennomex.presentation.referral.bsreferral.presenter

import com.zennomex.R
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.common.notification.app.interactor.AppNotificationInteractor
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.zennomex.domain.promo.PromoInteractor
import com.zennomex.entity.ReferralInfoEntity
import com.zennomex.presentation.coupon.analytics.CouponAnalytics
import com.zennomex.presentation.entity.ReferralArgs
import com.zennomex.presentation.referral.bsreferral.view.ReferralBsView
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import timber.log.Timber

class ReferralBsPresenterImpl(
    private val promoInteractor: PromoInteractor,
    private val analytics: CouponAnalytics,
    private val appUtils: AppUtils,
    private val resourceUtils: ResourceProvider,
    private val appScheduler: AppScheduler,
    private val appNotificationInteractor: AppNotificationInteractor,
    private val appNotificationBuilder: AppNotificationBuilder
) : BasePresenter<ReferralBsView>(), ReferralBsPresenter {

    /**
     * Null until a referral info result arrives; copyReferralCode does nothing while it is null.
     */
    private var referralCode: String? = null
    /**
     * Text passed to the share dialog by onShareClicked; null until info loads, so sharing before
     * that does nothing.
     */
    private var shareText: String? = null

    @State
    var shareDialogFromReferralShown: Boolean = false

    @State
    lateinit var args: ReferralArgs

    /**
     * Reading args throws UninitializedPropertyAccessException if init has not been called first.
     */
    override fun start() {
        val referralInfoEntity = args.referralInfoEntity
        if (referralInfoEntity != null) {
            onGetReferralInfoSuccess(referralInfoEntity)
        } else {
            loadReferralInfo()
        }
    }

    override fun onCopyCodeClicked() {
        copyReferralCode()
    }

    override fun onInfoRequested() {
        analytics.onReferralInfoRequested()
        // Refetches even when args already carried an entity.
        loadReferralInfo()
    }

    override fun onShareCodeClicked() {
        // Share-code clicks copy the code to the clipboard, the same as the copy button.
        copyReferralCode()
    }

    override fun onCloseClicked() {
        view?.close()
    }

    override fun onShareClicked() {
        analytics.onReferralShareClicked("info")
        shareText?.let { view?.showShareDialog(it) }
    }

    override fun openLink(url: String) {
        view?.openUrl(url, "")
    }

    override fun init(args: ReferralArgs) {
        this.args = args
    }

    private fun loadReferralInfo() {
        view?.run {
            showLoading(true)
            showError(false)
        }
        // The result is routed to onGetReferralInfoSuccess or onGetReferralInfoError, and the
        // returned handle goes to addDisposable.
        addDisposable(
            promoInteractor.getReferralInfo()
                .R(appScheduler.background())
                .F(appScheduler.ui())
                .P(::onGetReferralInfoSuccess, ::onGetReferralInfoError)
        )
    }

    private fun onGetReferralInfoSuccess(referralInfoEntity: ReferralInfoEntity) {
        // The screen-shown event fires on every successful result, including re-requests, but only
        // when args names a source.
        args.from?.let {
            analytics.onReferralScreenShown("invites", it)
        }
        view?.run {
            showLoading(false)
            showError(false)
            setReferralCode(referralInfoEntity.invitationCode)
            setTitle(referralInfoEntity.title)
            setDescription(referralInfoEntity.shortDescription, referralInfoEntity.fullDescription)

            // The share dialog is opened automatically only once
            if (args.needOpenShareDialog && !shareDialogFromReferralShown) {
                view?.showShareDialog(referralInfoEntity.invitationCode)
                shareDialogFromReferralShown = true
            }
        }
        // Cached outside view?.run so these are set even when no view is attached.
        shareText = referralInfoEntity.shareDescription
        referralCode = referralInfoEntity.invitationCode
    }

    private fun onGetReferralInfoError(exception: Throwable) {
        Timber.e(exception)
        view?.run {
            showLoading(false)
            showError(true)
        }
    }

    private fun copyReferralCode() {
        referralCode?.let {
            // When the clipboard call returns false, only the failure notice is shown and no copy
            // analytics is sent.
            if (appUtils.copyToClipboard(it)) {
                appNotificationInteractor.show(appNotificationBuilder.buildWithIcon(resourceUtils.getString(R.string.referral_code_copied), R.drawable.ic_magic))
                analytics.onReferralCodeCopied("info")
            } else {
                appNotificationInteractor.show(appNotificationBuilder.build(resourceUtils.getString(R.string.referral_code_not_copied)))
            }
        }
    }
}
