/*
 * Drives a bottom sheet that shows one promo code's details and lets the user switch it on or off.
 * initArgs must run first, because it stores the promo code that render, validatePromoCode and
 * onActiveChanged read from a lateinit field. render fills the view and picks the promo's mode
 * from its start state and from the order being prepared. validatePromoCode explains in a
 * notification why the promo cannot apply. A toggle sets needReloadCoupons, a flag kept across
 * state restore, and detachView turns it into a reload request to the view.
 */
package com.zennomex.presentation.coupon.bscouponinfo.presenter

import android.os.Handler
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import com.zennomex.R
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.evernote.android.state.State
import coupon.info.presenter.CouponInfoPresenter as CouponInfoBsPresenter
import coupon.info.CouponInfoView
import coupon2.toConditionItems
import app.core.mvp.BasePresenter
import app.chat3.ChainType
import app.inappnotification.factory.AppNotificationFactory
import app.order.preparing.PreparingOrderPresenter
import promo.interactor.PromoInteractor
import app.promo.matchesPromo
import app.promo.matchesTariff
import app.core.resources.ResourceProvider
import tariffs2.TariffsInteractor
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.feature.inappnotification.AppNotificationController

class CouponInfoBsPresenterImpl(private val appNotificationController: AppNotificationController, private val appNotificationBuilder: AppNotificationFactory, private val resourceUtils: ResourceProvider, private val tariffsInteractor: TariffsInteractor, private val citySettingsInteractor: CitySettingsInteractor, private val crossCitySettingsInteractor: CrossCitySettingsInteractor, private val promoInteractor: PromoInteractor, private val preparingOrderInteractor: PreparingOrderPresenter) : BasePresenter<CouponInfoView>(), CouponInfoBsPresenter {

    /**
     * Saved and restored with the presenter's state. Nothing here resets it to false, so once a
     * toggle sets it, the reload request outlives a recreated sheet.
     */
    @State
    var needReloadCoupons: Boolean? = false

    private val handler = Handler()

    private lateinit var promoCodeEntity: PromoCodeEntity

    private var chain: ChainType? = null

    private fun closeView() {
        presenterView?.closeDialog()
    }

    private fun showPromoUnavailableError() {
        appNotificationController.showNotification(appNotificationBuilder.createNeutralBySubtitle(resourceUtils.getString(R.string.error_promo_unavailable)))
    }

    override fun showFuturePromocodeToast() {
        appNotificationController.showNotification(appNotificationBuilder.createNeutralBySubtitle(resourceUtils.getString(R.string.toasts_future_promocode_title)))
    }

    /**
     * Does nothing when an order is near and the promo matches it. If no order is near, or the
     * order has no selected options, it shows the generic unavailable notice; a mismatch instead
     * names the selected tariffs the promo does not cover.
     */
    override fun validatePromoCode() {
        if (preparingOrderInteractor.isNearOrder()) {
            val selectedAddressIndex = preparingOrderInteractor.getSelectedAddressIndex()
            val preparingOrderService = preparingOrderInteractor.getService()
            val tariffIds = preparingOrderInteractor.getOrder().selectedOptionIds.orEmpty()
            if (!promoCodeEntity.matchesPromo(selectedAddressIndex, preparingOrderService, tariffIds)) {
                // Tariffs of the order that the promo code does not apply to
                preparingOrderInteractor.getOrder().selectedOptionIds?.filter { !promoCodeEntity.matchesTariff(it) }?.toSortedSet()?.also { tariffs ->
                    if (tariffs.isNotEmpty()) {
                        // The ids are de-duplicated and sorted, so selected ids [5, 3, 5] that all
                        // fail matchesTariff become {3, 5}. That gives the plural text with both
                        // names joined by ", ", while a single leftover id gives the singular
                        // text.
                        val message = if (tariffs.size == 1) {
                            resourceUtils.getFormattedString(R.string.toasts_disabled_promocode_not_available_tariff, tariffsInteractor.getTariffName(tariffs.first()).orEmpty())
                        } else {
                            resourceUtils.getFormattedString(R.string.toasts_disabled_promocode_not_available_tariffs, tariffs.joinToString { tariffName(it) })
                        }
                        appNotificationController.showNotification(appNotificationBuilder.createNeutralBySubtitle(message))
                    } else {
                        // Every selected tariff passes matchesTariff, yet the promo as a whole did
                        // not match, so only the generic notice can be shown.
                        showPromoUnavailableError()
                    }
                } ?: showPromoUnavailableError()
            }
        } else {
            showPromoUnavailableError()
        }
    }

    /**
     * A tariff with no known name adds an empty entry to the joined list rather than failing.
     */
    private fun tariffName(tariffId: Int): String {
        return tariffsInteractor.getTariffName(tariffId).orEmpty()
    }

    /**
     * The reload flag is set in both directions, so detachView asks for a reload even if the user
     * toggled back to the starting state.
     */
    override fun onActiveChanged(isActive: Boolean) {
        needReloadCoupons = true
        if (isActive) {
            promoInteractor.setPromoCodeActive(promoCodeEntity.number)
        } else {
            promoInteractor.disablePromoIfActive(promoCodeEntity.number)
        }
    }

    override fun onCloseClick() {
        closeView()
    }

    /**
     * Must come before every other call that reads promoCodeEntity; missing arguments fail here at
     * once rather than later as an uninitialized-property error.
     */
    override fun initArgs(promoCodeInfoArgs: PromoCodeInfoArgs?) {
        if (promoCodeInfoArgs == null) {
            throw IllegalArgumentException(this.javaClass.name + " requires arguments not found")
        }
        promoCodeEntity = promoCodeInfoArgs.promoCode
        chain = promoCodeInfoArgs.navigationChain
    }

    override fun detachView(view: CouponInfoView) {
        // Lets the view reload the coupons if they changed while it was shown
        if (needReloadCoupons == true) {
            view.notifyPromosReload()
        }
        super.detachView(view)
    }

    override fun render() {
        val promoCodeItem = promoCodeEntity
        presenterView?.run {
            loadHeaderImage(null, R.drawable.ic_promocode_details_60)
            showCouponConditions(promoCodeItem.toConditionItems(resourceUtils, tariffsInteractor, citySettingsInteractor, crossCitySettingsInteractor).toMutableList())
            showPromoDetails(promoCodeItem)
            // Branch order matters: a promo that has not started shows the future state even when
            // an order is near, and only after that is the near order checked against the promo.
            when {
                promoCodeItem.isNotStarted -> showFuturePromoCode()
                preparingOrderInteractor.isNearOrder() -> {
                    val selectedAddressIndex = preparingOrderInteractor.getSelectedAddressIndex()
                    val preparingOrderService = preparingOrderInteractor.getService()
                    val tariffIds = preparingOrderInteractor.getOrder().selectedOptionIds.orEmpty()
                    if (!promoCodeEntity.matchesPromo(selectedAddressIndex, preparingOrderService, tariffIds)) {
                        showActivePromoCode()
                    } else {
                        updateSwitchChecked(promoCodeItem)
                    }
                }
                else ->
                    updateSwitchChecked(promoCodeItem)
            }
            // Runs last, after all content for the chosen branch has been set.
            adjustLayout()
        }
    }

}
