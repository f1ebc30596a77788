/*
 * Loads partner cards, keeps the partners, promocodes and campaign rules from the last successful
 * load, and pushes them to the PartnerGiftsView. User actions become analytics events, clipboard
 * and share actions, notifications and navigation. start drives loading: it sets the back button
 * and calls loadGifts only when no load is running and shouldLoad is set, so setOpenParams must
 * come first to affect the back button and the tracked open type. onStartLottery sets shouldLoad
 * again, so the next start reloads after the lottery.
 */
package com.zennomex.presentation.coupon.partners.presenter

import com.zennomex.R
import com.zennomex.core.ui.BasePresenter
import app.core.resources.ResourceProvider
import com.zennomex.domain.entity.clientgift.CampaignRulesEntity
import com.zennomex.domain.entity.clientgift.ClientGiftEntity
import com.zennomex.domain.entity.clientgift.GiftCardEntity
import com.zennomex.domain.entity.clientgift.PartnerEntity
import com.zennomex.domain.entity.clientgift.PartnerGiftEntity
import com.zennomex.interactor.clientgift.ClientGiftInteractor
import com.zennomex.presentation.coupon.analytics.CouponAnalytics
import com.zennomex.presentation.coupon.analytics.ScreenOpenType
import com.zennomex.presentation.coupon.analytics.ScreenOpenTypeMapper
import com.zennomex.presentation.coupon.common.model.mapper.RoundedLogoViewModelMapper
import com.zennomex.presentation.coupon.common.view.PartnerGiftsView
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.ui.notification.app.interactor.AppNotificationInteractor
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PartnerGiftsPresenterImpl(
        private val clientGiftInteractor: ClientGiftInteractor,
        private val appNotificationInteractor: AppNotificationInteractor,
        private val appNotificationBuilder: AppNotificationBuilder,
        private val resourceUtils: ResourceProvider,
        private val appUtils: AppUtils,
        private val roundedLogoViewModelMapper: RoundedLogoViewModelMapper,
        private val analytics: CouponAnalytics
) : BasePresenter<PartnerGiftsView>(), PartnerGiftsPresenter {

    /**
     * Set when a load subscribes and cleared in doFinally after success, error or disposal, so
     * start cannot launch a second request while one is running.
     */
    private var isLoading = false
    private var partners: List<PartnerEntity>? = null
    /**
     * Holds the codes from the last load. onStartLottery uses only the first one and does nothing
     * while this is null or empty.
     */
    private var promocodes: List<String>? = null
    private var campaignRules: CampaignRulesEntity? = null
    private var screenOpenType: ScreenOpenType? = null
    private var showBackButton: Boolean? = null
    @State
    var isFirstStart: Boolean = true
    /**
     * Starts true so the first start loads. A starting load clears it, and onStartLottery sets it
     * again.
     */
    private var shouldLoad = true

    private fun showNotification(messageId: Int) {
        appNotificationInteractor.show(
                appNotificationBuilder.build(resourceUtils.getString(messageId))
        )
    }

    private fun loadGifts() {
        addDisposable(
                clientGiftInteractor
                        .loadPartnerCards()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { view?.showLoading(true); isLoading = true }
                        .doFinally { isLoading = false }
                        .subscribe({ (partners, promocode, campaignRules) ->
                            this.partners = partners
                            this.promocodes = promocode
                            this.campaignRules = campaignRules
                            // Every partner item gets the same total promocode count. For example,
                            // with 4 codes, map(partner, 4) is called for each partner.
                            val partnerItems = partners.map { roundedLogoViewModelMapper.map(it, promocode.size) }
                            view?.showPartnerItems(partnerItems)
                            view?.showPartners(partners)
                            view?.showContent()
                            view?.showLoading(false)
                            // Only a non-blank description is shown. A null or blank one leaves
                            // the description view unchanged.
                            campaignRules.description.takeUnless { it.isNullOrBlank() }?.run {
                                view?.showDescription(this)
                            }
                        }, {
                            // Errors are handed to Timber.e before the error view is shown.
                            Timber.e(it)
                            view?.showError()
                        })
        )
    }

    override fun copyPromocode(partnerGiftEntity: PartnerGiftEntity, partner: PartnerEntity) {
        analytics.trackPartnerAction(null, partner.name, "copy")
        // copyToClipboard returns a Boolean, and that result chooses between the success and error
        // messages.
        if (appUtils.copyToClipboard(partnerGiftEntity.promocode)) {
            showNotification(R.string.copy_message)
        } else showNotification(R.string.error_copying_to_clipboard)
    }

    override fun onStartLottery() {
        // shouldLoad is set again only when a code exists and the lottery is actually opened.
        promocodes?.firstOrNull()?.run {
            view?.openLottery(this)
            shouldLoad = true
        }
    }

    override fun setOpenParams(screenOpenType: ScreenOpenType?, showBackButton: Boolean?) {
        this.screenOpenType = screenOpenType
        this.showBackButton = showBackButton
    }

    override fun shareGift(partnerGiftEntity: PartnerGiftEntity, partner: PartnerEntity) {
        analytics.trackPartnerAction(true, partner.name, "share")
        if (!partnerGiftEntity.sharingText.isNullOrBlank()) {
            view?.shareGift(partnerGiftEntity.sharingText, partnerGiftEntity.description)
        } else {
            showNotification(R.string.error_sharing_promocode)
        }
    }

    override fun trackScreenOpened() {
        if (isFirstStart) {
            screenOpenType?.let {
                // Open types that the mapper maps to null are not tracked, but isFirstStart is
                // still cleared, so only the first call can ever send an event.
                ScreenOpenTypeMapper.map(it)?.let { screenOpen ->
                    analytics.trackScreenOpen(screenOpen)
                }
            }
            isFirstStart = false
        }
    }

    override fun showGiftsHeader(hasGifts: Boolean) {
        val titleRes = if (hasGifts) R.string.won_gifts_from_partners else R.string.empty_gifts_from_partners
        view?.showGiftsHeader(resourceUtils.getString(titleRes))
    }

    override fun openTerms() {
        analytics.trackTermsOpened()
        view?.openUrl(getTermsUrl(campaignRules), resourceUtils.getString(R.string.gift_terms))
    }

    private fun getTermsUrl(entity: CampaignRulesEntity?) =
            entity?.url?.ifBlank { null } ?: resourceUtils.getString(R.string.gift_terms_url)

    override fun start() {
        // Runs on every start, before the load guard, so the back button is set even when no
        // reload happens. A null setting means visible.
        view?.setBackButtonVisible(showBackButton ?: true)
        if (isLoading || !shouldLoad) return
        shouldLoad = false
        loadGifts()
    }

    override fun onGiftTap(clientGiftEntity: ClientGiftEntity, partner: PartnerEntity) {
        analytics.trackPartnerAction(true, partner.name, "tap")
        view?.openGiftCard(GiftCardEntity(partner, clientGiftEntity))
    }
}
