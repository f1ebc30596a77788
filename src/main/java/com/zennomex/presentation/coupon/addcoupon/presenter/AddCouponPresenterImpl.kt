/*
 * Drives the add-coupon screen: it keeps the entered promo code, submits it, and reacts with a
 * bonus, an activation or an inline error. Navigation and analytics branch on the CouponChain
 * carried by AddCouponArgs. A submit runs as one Rx chain: an optional timer, then submit, then
 * promo refresh, then an optional loyalty profile refresh, with the result delivered on the main
 * scheduler. setAddCouponArgs must be called before start or any handler that reads addCouponArgs.
 * promoCodeForSend and firstScreenStart survive recreation through the state saver.
 */
package com.zennomex.presentation.coupon.addcoupon.presenter

import com.zennomex.R
import com.zennomex.api.entities.ApiInfoException
import com.zennomex.api.entities.CouponStatus
import com.zennomex.core.ui.BasePresenter
import com.zennomex.core.util.AppScheduler
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.rx.retryOnError
import app.rx.subscribeBy
import com.zennomex.domain.entity.SubmitPromoCodeResult
import errorlog.ErrorLogger
import com.zennomex.feature.loyalty.interactor.LoyaltyProgramInteractor
import com.zennomex.feature.loyalty.toggle.LoyaltyProgramFeatureToggle
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import com.zennomex.feature.notification.app.interactor.AppNotificationInteractor
import com.zennomex.interactor.promo.PromoInteractor
import com.zennomex.presentation.coupon.CouponChain
import com.zennomex.presentation.coupon.DiscountPagerArgs
import com.zennomex.presentation.coupon.analytics.CouponAnalytics
import com.zennomex.presentation.coupon.discountpager.DiscountOpenType
import com.zennomex.presentation.coupon.ui.view.CouponView
import com.zennomex.presentation.entity.AddCouponArgs
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.zennomex.utils.AppUtils
import com.evernote.android.state.State
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AddCouponPresenterImpl(
    private val promoInteractor: PromoInteractor,
    private val router: Router,
    private val appUtils: AppUtils,
    private val resourceUtils: ResourceProvider,
    private val couponAnalytics: CouponAnalytics,
    private val errorLogger: ErrorLogger,
    private val appNotificationInteractor: AppNotificationInteractor,
    private val appNotificationBuilder: AppNotificationBuilder,
    private val appScheduler: AppScheduler,
    private val loyaltyProgramInteractor: LoyaltyProgramInteractor,
    private val loyaltyProgramFeatureToggle: LoyaltyProgramFeatureToggle
) : BasePresenter<CouponView>(), AddCouponPresenter {

    /**
     * lateinit, so reading it before setAddCouponArgs throws UninitializedPropertyAccessException.
     */
    private lateinit var addCouponArgs: AddCouponArgs

    /**
     * A null or empty value makes sendPromoCodeWithDelay return without sending.
     */
    @State
    var promoCodeForSend: String? = null
    /**
     * Starts already disposed so that the first dispose() in sendPromoCodeWithDelay does nothing.
     * Afterwards it holds the running submit, so a new submit cancels the previous one.
     */
    private var disposable: Disposable = Disposables.disposed()

    private val textSizes = arrayListOf(48f, 28f, 20f)
    /**
     * Starts at the last entry, 20f.
     */
    private var textSize: Float = textSizes.last()

    /**
     * Cleared at the end of start(), so the deeplink auto-submit happens only once, even after a
     * restore.
     */
    @State
    var firstScreenStart: Boolean = true

    /**
     * Steps to the next entry in textSizes: 48f becomes 28f, 28f becomes 20f, and 20f stays. A
     * size not in the list gives index -1, which selects textSizes[0], 48f.
     */
    private fun increaseTextSize() {
        val index = textSizes.indexOf(textSize)
        if (index != textSizes.lastIndex) {
            textSize = textSizes[index + 1]
        }
        view?.setTextSize(textSize)
    }

    private fun openNextScreen() {
        when (addCouponArgs.chain) {
            CouponChain.MAIN_CHAIN -> {
                router.openPromos(DiscountPagerArgs(DiscountOpenType.PromosScreen))
            }
            CouponChain.PROMO_CODE_DEEPLINK_CHAIN -> {
                router.openPromoCodes(DiscountPagerArgs(DiscountOpenType.PromoCodesScreen))
            }
            // On the tariff chain the screen closes instead of routing onward.
            CouponChain.TARIFF_DETAILS_CHAIN -> view?.finish()
        }
    }

    private fun trackClose() {
        when (addCouponArgs.chain) {
            CouponChain.MAIN_CHAIN, CouponChain.PROMO_CODE_DEEPLINK_CHAIN -> {
                couponAnalytics.trackClose(promoCodeForSend.orEmpty())
            }
            CouponChain.TARIFF_DETAILS_CHAIN -> {
                couponAnalytics.trackTariffClose(promoCodeForSend.orEmpty())
            }
        }
    }

    /**
     * On a failure, the main and deeplink chains also send trackPromoApplied with false. The
     * tariff chain reports both outcomes through one event.
     */
    private fun trackSubmitOutcome(success: Boolean) {
        when (addCouponArgs.chain) {
            CouponChain.MAIN_CHAIN, CouponChain.PROMO_CODE_DEEPLINK_CHAIN -> {
                couponAnalytics.trackSubmitResult(success)
                if (!success) couponAnalytics.trackPromoApplied(promoCodeForSend.orEmpty(), success)
            }
            CouponChain.TARIFF_DETAILS_CHAIN -> {
                couponAnalytics.trackTariffSubmit(promoCodeForSend.orEmpty(), success)
            }
        }
    }

    private fun onPromoCodeActivated(args: PromoCodeInfoArgs) {
        trackPromoActivated(args)
        appNotificationInteractor.show(
            appNotificationBuilder.build(
                message = resourceUtils.getString(R.string.success_promo_activated),
                icon = R.drawable.ic_magic
            )
        )

        // The status is forced to ACTIVE whatever status the submit response carried.
        val couponInfoArgs = PromoCodeInfoArgs(addCouponArgs.chain, args.entity.copy(status = CouponStatus.ACTIVE))
        if (addCouponArgs.chain == CouponChain.TARIFF_DETAILS_CHAIN) {
            // The tariff chain hands the activated coupon back to its caller with result code 12.
            // The other chains close the coupon screen and then show the activation.
            view?.finishWithResult(12, couponInfoArgs)
        } else {
            router.closeCoupon()
            view?.showActivated(couponInfoArgs)
        }
    }

    private fun trackPromoActivated(args: PromoCodeInfoArgs) {
        when (addCouponArgs.chain) {
            CouponChain.MAIN_CHAIN, CouponChain.PROMO_CODE_DEEPLINK_CHAIN -> {
                couponAnalytics.trackPromoCodeAdded(
                    couponCode = args.entity.promoCode,
                    couponStatus = "add_promocode"
                )
                couponAnalytics.trackPromoApplied(
                    couponCode = args.entity.promoCode,
                    isManual = true
                )
            }
            CouponChain.TARIFF_DETAILS_CHAIN -> {
                couponAnalytics.trackTariffPromoActivated(
                    couponCode = args.entity.promoCode
                )
            }
        }
    }

    private fun sendPromoCodeWithDelay(delay: Long) {
        val couponToUse = promoCodeForSend
        if (couponToUse.isNullOrEmpty()) return

        view?.setSubmitEnabled(false)
        view?.showProgress(true)

        // Cancels any earlier submit or pending timer before starting a new one.
        disposable.dispose()

        val delayObservable = Completable.timer(delay, TimeUnit.MILLISECONDS)

        // An error in submit or refresh reaches onError. A loyalty refresh error is swallowed by
        // onErrorComplete, so the original result still goes through.
        val observable = promoInteractor.submitPromoCode(couponToUse)
            .flatMap { promoCodeResult -> promoInteractor.refresh().andThen(Single.just(promoCodeResult)) }
            .flatMap { promoCodeResult ->
                updateLoyaltyProfileIfNeeded(promoCodeResult)
                    .onErrorComplete()
                    .andThen(Single.just(promoCodeResult))
            }
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.main())
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .doFinally {
                // doFinally also runs when the subscription is disposed, which onSuccess and
                // onError do not cover.
                view?.setSubmitEnabled(true)
                view?.showProgress(false)
            }

        disposable = delayObservable.andThen(observable).subscribeBy(
            onSuccess = {
                Timber.d("Coupon is sent")
                trackSubmitOutcome(true)
                view?.setSubmitEnabled(true)
                view?.showProgress(false)

                val bonus = it.bonus
                val coupon = it.promoCode
                when {
                    // When both are present, the bonus wins and the coupon is not activated.
                    bonus != null -> view?.showBonus(bonus.title, bonus.message)
                    coupon != null -> onPromoCodeActivated(PromoCodeInfoArgs(addCouponArgs.chain, coupon))
                    else -> {
                        // With neither a bonus nor a coupon, the error is logged and shown, and
                        // the screen moves on as if closed.
                        errorLogger.logError("Bonus and coupon both are null: unsupported business logic")
                        view?.showErrorMessage(resourceUtils.getString(R.string.fail_load_coupon_info))
                        openNextScreen()
                    }
                }
            },
            onError = {
                Timber.e(it)
                trackSubmitOutcome(false)
                view?.setSubmitEnabled(true)
                view?.showProgress(false)

                when {
                    // The server's message is shown inline. Otherwise, an online device gets a
                    // generic inline error and an offline one a network error.
                    it is ApiInfoException -> view?.setPromoError(it.msg)
                    appUtils.isOnline() -> view?.setPromoError(resourceUtils.getString(R.string.fail_enter_promo_code))
                    else -> view?.showErrorMessage(resourceUtils.getString(R.string.fail_network))
                }
            }
        )
    }

    /**
     * Sets only the button's size and leaves textSize unchanged. For example, index 0 gives 48f,
     * textSize 28f gives 48f, textSize 20f with a nonzero index gives 28f, and any other size
     * gives 48f.
     */
    private fun updateTextSize(index: Int) {
        val newTextSize = when {
            index == 0 || textSize == 28f -> 48f
            textSize == 20f -> 28f
            else -> 48f
        }
        view?.setButtonTextSize(newTextSize)
    }

    override fun onTextSizeChanged(textSize: Float) {
        // Stored so that later steps in increaseTextSize begin from the size the view reports.
        this.textSize = textSize
        view?.setTextSize(textSize)
    }

    override fun onCloseClicked() {
        view?.hideKeyboard()
        openNextScreen()
        trackClose()
    }

    override fun onPromoInfoClicked() {
        view?.showPromoInfo()
    }

    override fun onViewHidden() {
        view?.resetInput()
    }

    override fun onSubmitClicked() {
        sendPromoCodeWithDelay(0)
    }

    /**
     * fromCallable defers the toggle check until subscription. A refresh is needed only when the
     * feature is enabled and either the promo code reports a loyalty update or a bonus came back.
     */
    private fun updateLoyaltyProfileIfNeeded(couponResult: SubmitPromoCodeResult): Completable = Single
        .fromCallable {
            loyaltyProgramFeatureToggle.isEnabled()
                    && (couponResult.promoCode?.isLoyaltyProgramUpdated == true || couponResult.bonus != null)
        }
        .flatMapCompletable { isNeedUpdateLoyaltyProgramProfile ->
            if (isNeedUpdateLoyaltyProgramProfile) {
                // Retried through retryOnError with two tries and a 1000 ms delay. Its items are
                // ignored so that only completion or error remains.
                loyaltyProgramInteractor.refreshProfile()
                    .retryOnError(numberOfTries = 2, delayInMillis = 1000)
                    .ignoreElements()
            } else {
                Completable.complete()
            }
        }

    override fun onLayoutChanged(isKeyboardShown: Boolean, addedBottomPadding: Int) {
        when {
            // addedBottomPadding is passed as the index, so only a padding of 0 forces 48f. A
            // hidden keyboard with nonzero padding falls through to the size-based cases in
            // updateTextSize.
            isKeyboardShown.not() || addedBottomPadding == 0 -> updateTextSize(addedBottomPadding)
            else -> increaseTextSize()
        }
    }

    override fun onPromoCodeChanged(promoCode: String) {
        this.promoCodeForSend = promoCode
        // Any inline error is cleared on every edit.
        view?.setPromoError(null)
    }

    override fun start() {
        Timber.d("Start screen with promo code $promoCodeForSend. First start: $firstScreenStart")
        view?.run {
            // Puts the held or restored code back into the input.
            setPromoCode(promoCodeForSend)
            if (firstScreenStart) {
                // Only the deeplink chain auto-submits. Other chains wait for the submit button.
                when (addCouponArgs.chain) {
                    CouponChain.PROMO_CODE_DEEPLINK_CHAIN -> {
                        // Waits sendDelay, 2000 ms, before submitting.
                        sendPromoCodeWithDelay(sendDelay)
                    }
                }
            }
        }
        firstScreenStart = false
    }

    override fun onCouponScreenShown() {
        view?.showKeyboard()
    }

    override fun onBackPressed() {
        view?.hideKeyboard()
        openNextScreen()
    }

    override fun setAddCouponArgs(addCouponArgs: AddCouponArgs) {
        this.addCouponArgs = addCouponArgs
        // Replaces whatever code is held, including one restored from state, with the code in the
        // args.
        promoCodeForSend = addCouponArgs.promoCode
    }

    companion object {
        /**
         * TimeUnit converts 2 seconds to 2000 ms for the timer.
         */
        private val sendDelay: Long = TimeUnit.SECONDS.toMillis(2L)
    }
}
