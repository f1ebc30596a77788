/*
 * Base presenter for the promo code list. start subscribes to the interactor's promo code flow and
 * calls the subclass's refreshList on every emission until stop cancels that job. Subclasses fill
 * promoCodes, which the click and switch handlers search by code number. A matching entry is
 * shown, activated or deactivated and reported to analytics, and the list is then refreshed. Taps
 * on a disable reason or on a future promo show neutral in-app notifications built from string
 * resources.
 */
package presentation.coupon

import app.chat3.ChainType
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.inappnotification.factory.AppNotificationFactory
import app.network3.PromoTracker
import app.promocode.DisableReason
import app.promocode.TariffDisableReason
import com.zennomex.R
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import promo.interactor.PromoInteractor
import tariffs2.TariffsInteractor
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.feature.inappnotification.AppNotificationController

abstract class BaseDiscountPresenter<T : DiscountView>(
    private val resourceUtils: ResourceProvider,
    private val promoInteractor: PromoInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val couponAnalytics: PromoTracker,
    private val tariffsInteractor: TariffsInteractor
) : BasePresenter<T>(), Presenter<T> {

    private companion object {
        private const val ALPHA_ENABLED = 1f
        private const val ALPHA_DISABLED = 0.75f
    }

    /**
     * Set by start and cancelled by stop; while it is null, stop does nothing.
     */
    private var processJob: Job? = null
    /**
     * Lookups by number take the first match, so a code with no entry here makes the click and
     * switch handlers return without doing anything.
     */
    protected val promoCodes = mutableListOf<PromoCodeEntity>()

    override fun start() {
        processJob = promoInteractor.getPromoCodesFlow()
            .onEach { refreshList() }
            .launchIn(this)
    }

    abstract fun refreshList()

    override fun stop() {
        processJob?.cancel()
    }

    abstract fun onPromoCodeSelected(promo: PromoCodeEntity)

    private fun reportCouponState(isActive: Boolean, coupon: PromoCodeEntity) {
        couponAnalytics.trackPromoStatus(isActive, coupon.number)
    }

    /**
     * Declared final so every subclass keeps the lookup. An unknown code is ignored; otherwise the
     * info screen opens on the main chain before the subclass hook runs.
     */
    final override fun onPromoCodeClick(promoCode: String) {
        val entity = promoCodes.firstOrNull { it.number == promoCode } ?: return
        presenterView?.showPromoCodeInfo(PromoCodeInfoArgs(ChainType.MAIN_CHAIN, entity))
        onPromoCodeSelected(entity)
    }

    /**
     * A single tariff uses the singular string. Any other count, including zero, uses the plural
     * string with the names joined by ", ", so two tariffs named A and B give "A, B".
     */
    override fun onReasonClick(disableReason: DisableReason) {
        val notification = when (disableReason) {
            is TariffDisableReason -> {
                if (disableReason.tariffIds.size == 1) {
                    val tariffId = disableReason.tariffIds.first()
                    appNotificationBuilder.createNeutralBySubtitle(
                        subtitle = resourceUtils.getFormattedString(
                            R.string.toasts_disabled_promocode_not_available_tariff,
                            tariffsInteractor.getTariffName(tariffId) ?: ""
                        )
                    )
                } else {
                    appNotificationBuilder.createNeutralBySubtitle(
                        subtitle = resourceUtils.getFormattedString(
                            R.string.toasts_disabled_promocode_not_available_tariffs,
                            disableReason.tariffIds.joinToString(", ") { tariffsInteractor.getTariffName(it) ?: "" }
                        )
                    )
                }
            }
        }

        appNotificationController.showNotification(notification)
    }

    /**
     * Activates the code or disables it in the interactor, then reports the new state to
     * analytics. It then calls refreshList itself rather than waiting for the flow.
     */
    final override fun onPromoCodeSwitched(isActive: Boolean, promoCode: String) {
        val entity = promoCodes.firstOrNull { it.number == promoCode } ?: return

        if (isActive) {
            promoInteractor.setPromoCodeActive(promoCode)
            reportCouponState(true, entity)
        } else {
            promoInteractor.disablePromoIfActive(promoCode)
            reportCouponState(false, entity)
        }

        refreshList()
    }

    override fun onFuturePromoClick() {
        appNotificationController.showNotification(
            appNotificationBuilder.createNeutralBySubtitle(
                subtitle = resourceUtils.getString2(R.string.toasts_future_promocode_title)
            )
        )
    }

    /**
     * Disabled buttons are dimmed to 0.75 alpha and enabled ones get full opacity. Every call is
     * skipped while no view is attached.
     */
    protected fun updateButtons(isEnabled: Boolean) {
        presenterView?.setButtonsEnabled(isEnabled)

        if (isEnabled) {
            presenterView?.setButtonsAlpha(ALPHA_ENABLED)
        } else {
            presenterView?.setButtonsAlpha(ALPHA_DISABLED)
        }
    }
}
