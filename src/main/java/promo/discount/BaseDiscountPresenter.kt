/*
 * Shares presenter logic for promo-code discount screens, turning switch toggles, code taps,
 * disabled-code taps and future-code taps into interactor calls, analytics, navigation and toasts.
 * Taps are matched by promoNumber against promoCodes, and codes not in that list are ignored.
 * Subclasses supply showPromoInfo and refreshState. Between start and stop, every emission of the
 * interactor's promo list flow triggers refreshState.
 */
package promo.discount

import app.core3.ResourceProvider
import app.di.AppNotificationSource
import app.notification2.AppNotificationFactory
import app.provider.session.PromoTracker
import app.resids.BasePresenter
import tariffs2.TariffsInteractor
import app.chat3.ChainType as NavigationChain
import com.zennomex.R
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import promo.items.PromoCodeTariffItem
import promo.items.PromoItemBase
import tgf.core.promo.domain.entity.PromoCodeEntity
import promo.interactor.PromoInteractor
abstract class BaseDiscountPresenter<T : DiscountView>(
    private val resourceUtils: ResourceProvider,
    private val promoInteractor: PromoInteractor,
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory,
    private val couponAnalytics: PromoTracker,
    private val tariffsInteractor: TariffsInteractor
) : BasePresenter<T>(), DiscountPresenter<T> {

    /**
     * Holds the flow collection launched in start so stop can cancel it; it is null before the
     * first start.
     */
    private var job: Job? = null

    private val promoCodes = ArrayList<PromoCodeEntity>()

    abstract fun showPromoInfo(promo: PromoCodeEntity)

    abstract fun refreshState()

    private fun reportCouponState(isActive: Boolean, coupon: PromoCodeEntity) {
        couponAnalytics.trackPromoStatusChanged(isActive, coupon.promoNumber)
    }

    final override fun onPromoSwitchChanged(isActive: Boolean, promoCode: String) {
        // An unknown code returns without any call, and with duplicate numbers the first match
        // wins.
        val foundPromoCode = promoCodes.firstOrNull { it.promoNumber == promoCode } ?: return
        if (isActive) {
            promoInteractor.setPromoCodeActive(promoCode)
            reportCouponState(true, foundPromoCode)
        } else {
            promoInteractor.removeIfActive(promoCode)
            reportCouponState(false, foundPromoCode)
        }
        // Refreshed after the interactor change and the analytics event, so the screen reflects
        // the new active state.
        refreshState()
    }

    final override fun onPromoCodeClicked(promoCode: String) {
        val foundPromoCode = promoCodes.firstOrNull { it.promoNumber == promoCode } ?: return
        val args = PromoCodeInfoArgs(NavigationChain.MAIN_CHAIN, foundPromoCode)
        // Opening is skipped when no view is attached, but the subclass hook still runs.
        view?.openPromoInfo(args)
        showPromoInfo(foundPromoCode)
    }

    override fun onDisabledPromoClicked(disableReason: PromoItemBase) {
        // Only PromoCodeTariffItem produces a toast; other PromoItemBase types do nothing.
        when (disableReason) {
            is PromoCodeTariffItem -> {
                // With one tariff id the singular string gets that tariff's name. For ids [3, 5]
                // the plural string gets "name3, name5", and an empty list takes the plural branch
                // with an empty name list.
                val text = if (disableReason.tariffIds.size == 1) {
                    resourceUtils.getFormattedString(
                        R.string.toasts_disabled_promocode_not_available_tariff,
                        tariffsInteractor.getTariffName(disableReason.tariffIds.first()).orEmpty()
                    )
                } else {
                    val tariffsNames = disableReason.tariffIds.joinToString(", ") {
                        getTariffName(it)
                    }
                    resourceUtils.getFormattedString(
                        R.string.toasts_disabled_promocode_not_available_tariffs,
                        tariffsNames
                    )
                }
                val notification = appNotificationBuilder.createDefaultToast(text)
                appNotificationInteractor.store(notification)
            }
        }
    }

    protected fun getPromoCodes(): List<PromoCodeEntity> {
        return promoCodes
    }

    private fun getTariffName(tariffId: Int): CharSequence {
        // An unknown tariff name becomes an empty string rather than null.
        return tariffsInteractor.getTariffName(tariffId).orEmpty()
    }

    override fun onFutureClicked() {
        val notification = appNotificationBuilder.createDefaultToast(
            resourceUtils.getString(R.string.toasts_future_promocode_title)
        )
        appNotificationInteractor.store(notification)
    }

    protected fun updateButtons(isEnable: Boolean) {
        view?.setButtonsEnabled(isEnable)
        // Enabled buttons are fully opaque, and disabled ones are faded to 0.75 alpha.
        if (isEnable) {
            view?.setButtonsAlpha(1f)
        } else {
            view?.setButtonsAlpha(0.75f)
        }
    }

    override fun start() {
        // Emitted values are ignored; each emission just calls refreshState, launched in the
        // presenter's own coroutine scope.
        job = promoInteractor.promoListFlow
            .onEach { refreshState() }
            .launchIn(this)
    }

    override fun stop() {
        // Only cancels the collection; the job field is not cleared.
        job?.cancel()
    }
}
