/*
 * Drives a promo code entry screen. It keeps the entered code, submits it through
 * PromoInteractor.addAndGet in a coroutine, reports each outcome to PromoTracker, and then either
 * returns the applied promo to the caller or navigates back. showCouponArgs must run before start
 * or any handler, because it sets the lateinit addCouponArgs, and its navigationChain decides
 * tracking, navigation and how the result is delivered. The view reports edits through
 * applyPromoCode and updateInputState, and a send starts from showSuccess or from a deeplink
 * start. The font size steps through a fixed list as the input fills, and currentFontSize is
 * shared by the sizing methods.
 */
package com.zennomex.presentation.coupon.addpromo.presenter

import app.chat3.ChainType
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import logging.Logger
import app.helpers.DeviceHelper
import app.inappnotification.factory.AppNotificationFactory
import app.network3.PromoTracker
import app.navigation.ResultRouter
import app.order.type.PromoType
import com.zennomex.R
import com.zennomex.presentation.coupon.DiscountOpenType
import addcoupon.AddCouponView
import com.zennomex.presentation.entity.AddCouponArgs
import com.zennomex.presentation.entity.PromoCodeInfoArgs
import com.evernote.android.state.State
import coupon2.DiscountPagerScreen
import errorlog.ErrorLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import promo.interactor.PromoInteractor
import promocode.PromoCodeView
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.Percent
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.feature.inappnotification.AppNotificationController
import java.util.concurrent.TimeUnit
import kotlin.collections.arrayListOf

class AddPromoPresenterImpl(
        private val promoInteractor: PromoInteractor,
        private val router: ResultRouter,
        private val appUtils: DeviceHelper,
        private val resourceUtils: ResourceProvider,
        private val errorLogger: ErrorLogger,
        private val appNotificationController: AppNotificationController,
        private val appNotificationBuilder: AppNotificationFactory,
        private val couponAnalytics: PromoTracker,
        private val priceFormat: PriceFormatter
) : BasePresenter<PromoCodeView>(), AddCouponView {

    /**
     * Holds the running send so that a second submit made while it is active does not start
     * another request.
     */
    private var sendJob: Job? = null
    private lateinit var addCouponArgs: AddCouponArgs

    /**
     * Saved with the screen state, so a code typed or received from a deeplink survives
     * recreation.
     */
    @State
    var promoCodeForSend: String? = null

    /**
     * Ordered from largest to smallest. Each step of increaseFontSize moves one place right, so
     * the text shrinks as the input fills.
     */
    private val fontSizes = arrayListOf(48f, 28f, 20f)
    private var currentFontSize: Float = fontSizes.first()
    /**
     * Saved with the screen state, so the delayed deeplink auto-send in start runs once and not
     * again after recreation.
     */
    @State
    var firstScreenStart: Boolean = true

    /**
     * Shows a success notification and hands the applied promo back to the screen that opened this
     * one. Both delivery paths use the same result key.
     */
    private fun onPromoCodeApplied(promoCodeInfoArgs: PromoCodeInfoArgs) {
        trackPromoCodeApplied(promoCodeInfoArgs)
        val promoValue = promoCodeInfoArgs.promoCode.value
        // A bonus-style message is shown only for a balance refill with an absolute amount. Any
        // other type or value kind gets the generic text.
        if (promoCodeInfoArgs.promoCode.type == PromoType.REFILL_ACCOUNT_BALANCE &&
                promoValue is Absolute
        ) {
            val value = promoValue.price
            val valueFormatted = priceFormat.formatPrice(value, false)
            // The plural quantity is the decimal value cut to an integer, so 150.75 selects the
            // form for 150, while the text shows the full formatted price.
            val valueInt = priceFormat.toDecimalValue(value).toInt()
            val bonusesText = if (BuildFlavor.isWbTaxiBuild) {
                resourceUtils.getPluralString(R.plurals.loyalty_program_wbbbonus_plural, valueInt, valueFormatted)
            } else {
                resourceUtils.getPluralString(R.plurals.loyalty_program_citybonus_plural, valueInt, valueFormatted)
            }
            appNotificationController.showNotification(
                    appNotificationBuilder.createSuccessWithIcon(
                            resourceUtils.getFormattedString(R.string.toasts_promo_bonuses_credited, bonusesText),
                            R.drawable.ic_magic
                    )
            )
        } else {
            appNotificationController.showNotification(
                    appNotificationBuilder.createSuccessWithIcon(
                            resourceUtils.getString(R.string.detail_page_add_and_activate),
                            R.drawable.ic_magic
                    )
            )
        }
        val dataToReturn = PromoCodeInfoArgs(
                addCouponArgs.navigationChain,
                promoCodeInfoArgs.promoCode
        )
        val resultKey = 12
        // In these two chains the view finishes with the result. In any other chain the router
        // delivers it and the view stays open.
        if (addCouponArgs.navigationChain == ChainType.TARIFF_DETAILS_CHAIN ||
                addCouponArgs.navigationChain == ChainType.PROMO_CODE_DEEPLINK_CHAIN) {
            presenterView?.finishWithResult(resultKey, dataToReturn)
        } else {
            router.dispatchResult(resultKey, dataToReturn)
        }
    }

    private fun trackPromoCodeApplied(promoCodeInfoArgs: PromoCodeInfoArgs) {
        // In the main and deeplink chains an apply counts as an open plus a successful result. In
        // the tariff details chain it counts as a copy.
        when (addCouponArgs.navigationChain) {
            ChainType.MAIN_CHAIN,
            ChainType.PROMO_CODE_DEEPLINK_CHAIN -> {
                couponAnalytics.trackPromoOpen(promoCodeInfoArgs.promoCode.number, "add_promocode")
                couponAnalytics.trackPromoResult(promoCodeInfoArgs.promoCode.number, true)
            }
            ChainType.TARIFF_DETAILS_CHAIN -> {
                couponAnalytics.trackPromoCopied(promoCodeInfoArgs.promoCode.number)
            }
        }
    }

    /**
     * Does nothing when the code is null or empty. Otherwise it locks the input and shows progress
     * before the running-job check, so a repeated submit still refreshes that UI state.
     */
    private fun sendPromoCode(delayToStartAfterMillis: Long) {
        val promoCode = promoCodeForSend
        if (!promoCode.isNullOrEmpty()) {
            presenterView?.setInputFocusEnabled(false)
            presenterView?.showProgress(true)

            if (sendJob?.isActive == true) {
                return
            }
            sendJob = launch {
                // Start is delayed only for a positive delay. A delay of 0 sends at once.
                if (delayToStartAfterMillis > 0) {
                    delay(delayToStartAfterMillis)
                }
                val promoCodeRequestResponse = promoInteractor.addAndGet(promoCode)
                if (promoCodeRequestResponse.isOk) {
                    Logger.log("Coupon is sent")

                    presenterView?.setInputFocusEnabled(true)
                    presenterView?.showProgress(false)

                    val promoCodeEntity = promoCodeRequestResponse.promoCode
                    handlePromoResult(promoCode, promoCodeEntity, true)
                    // If the response succeeds but has no promo entity, the user sees an error and
                    // is sent back instead of getting a result.
                    if (promoCodeEntity != null) {
                        onPromoCodeApplied(PromoCodeInfoArgs(addCouponArgs.navigationChain, promoCodeEntity))
                    } else {
                        errorLogger.logMessage("Bonus and coupon both are null: unsupported business logic")
                        presenterView?.showMessage(resourceUtils.getString(R.string.error_load_coupon_info_fail))
                        navigateBack()
                    }

                } else {
                    handlePromoResult(promoCode, null, false)

                    presenterView?.setInputFocusEnabled(true)
                    presenterView?.showProgress(false)

                    val errorMessage: String? = promoCodeRequestResponse.error?.message
                    // The server message comes first. Without one, network availability decides
                    // between the generic add-failure text and the connectivity message.
                    if (errorMessage?.isNotEmpty() == true) {
                        presenterView?.showErrorDescription(errorMessage)
                    } else if (appUtils.isNetworkAvailable) {
                        presenterView?.showErrorDescription(resourceUtils.getString(R.string.error_add_promo_fail))
                    } else {
                        presenterView?.showMessage(resourceUtils.getString(R.string.error_network_fail_check_connection))
                    }
                }
                // Runs after both branches, so the input is unlocked and progress is hidden
                // whatever the outcome.
                presenterView?.setInputFocusEnabled(true)
                presenterView?.showProgress(false)
            }
        }
    }

    // Steps the font size back up while the input is not full
    private fun updateButtonTextSize(promoCodeLength: Int) {
        // Example: a current size of 20 gives 28, 28 gives 48, and an empty input always gives 48.
        // The result goes only to the view, and currentFontSize is left as it was.
        val newFontSize = if (promoCodeLength == 0) {
            48f
        } else {
            when (currentFontSize) {
                28f -> 48f
                20f -> 28f
                else -> 48f
            }
        }
        presenterView?.onTextSizeChanged(newFontSize)
    }

    private fun increaseFontSize() {
        // If currentFontSize was set through setTextSize to a value not in the list, indexOf gives
        // -1, which is not lastIndex, so the size resets to the first entry, 48. At 20 the size
        // stays the same.
        val currentFontSizeIndex = fontSizes.indexOf(currentFontSize)
        if (currentFontSizeIndex != fontSizes.lastIndex) {
            currentFontSize = fontSizes[currentFontSizeIndex + 1]
        }
        presenterView?.setPromoCodeTextSize(currentFontSize)
    }

    /**
     * The main and deeplink chains replace the stack with the discount pager on its promo codes
     * page. The tariff details chain closes this view.
     */
    private fun navigateBack() {
        when (addCouponArgs.navigationChain) {
            ChainType.MAIN_CHAIN,
            ChainType.PROMO_CODE_DEEPLINK_CHAIN -> {
                router.newRootScreen(DiscountPagerScreen(DiscountOpenType.PromoCodesScreen.instance))
            }
            ChainType.TARIFF_DETAILS_CHAIN -> {
                presenterView?.finish()
            }
        }
    }

    private fun trackSubmit() {
        when (addCouponArgs.navigationChain) {
            ChainType.MAIN_CHAIN,
            ChainType.PROMO_CODE_DEEPLINK_CHAIN -> {
                // A null code is reported as an empty string.
                couponAnalytics.trackPromoEntered(promoCodeForSend ?: "")
            }
            ChainType.TARIFF_DETAILS_CHAIN -> {
                couponAnalytics.trackPromoRemoved(promoCodeForSend ?: "")
            }
        }
    }

    /**
     * On success it first reports the amount: the price for Absolute, the percent for Percent, or
     * null when there is no entity. After that it sends the tracking event for the chain, and
     * these events read promoCodeForSend, not the promoCode argument.
     */
    private fun handlePromoResult(promoCode: String, promo: PromoCodeEntity?, isPromoApplied: Boolean) {
        if (isPromoApplied) {
            val amount: Int? = when (val promoValue = promo?.value) {
                null -> null
                is Absolute -> promoValue.price
                is Percent -> promoValue.percent
            }
            couponAnalytics.trackPromoAdded(promoCode, promo?.type?.internalId, amount)
        }
        when (addCouponArgs.navigationChain) {
            ChainType.MAIN_CHAIN,
            ChainType.PROMO_CODE_DEEPLINK_CHAIN -> {
                couponAnalytics.trackPromoApplied(isPromoApplied)
                if (!isPromoApplied) {
                    couponAnalytics.trackPromoResult(promoCodeForSend ?: "", isPromoApplied)
                }
            }
            ChainType.TARIFF_DETAILS_CHAIN -> {
                couponAnalytics.trackPromoAttempt(promoCodeForSend ?: "", isPromoApplied)
            }
        }
    }

    /**
     * Stores the size so that later shrink steps in increaseFontSize start from it.
     */
    override fun setTextSize(textSize: Float) {
        currentFontSize = textSize
        presenterView?.setPromoCodeTextSize(textSize)
    }

    /**
     * Closes the info dialog, navigates back through the chain rules, and then records the submit.
     */
    override fun showLoading() {
        presenterView?.dismissInfoDialog()

        navigateBack()
        trackSubmit()
    }

    override fun hideKeyboard() {
        presenterView?.clearPromoCodeInput()
    }

    override fun onPrimaryAction() {
        presenterView?.showKeyboard()
    }

    override fun showError() {
        presenterView?.dismissInfoDialog()

        navigateBack()
    }

    override fun showCouponArgs(addCouponArgs: AddCouponArgs?) {
        // A null argument returns early, leaving addCouponArgs unset and promoCodeForSend
        // unchanged.
        this.addCouponArgs = addCouponArgs ?: return
        promoCodeForSend = addCouponArgs.promoCode
    }

    override fun onSecondaryAction() {
        presenterView?.hideKeyboard()
    }

    override fun applyPromoCode(promoCode: String?) {
        // Clears any shown error as soon as the code changes.
        promoCodeForSend = promoCode
        presenterView?.showErrorDescription(null)
    }

    override fun start() {
        Logger.log("Start screen with promo code $promoCodeForSend. First start: $firstScreenStart")
        val view = presenterView
        // The code is pushed only to an attached view, but firstScreenStart is cleared either way,
        // so a start with no view also ends the chance of an auto-send.
        if (view != null) {
            view.setPromoCode(promoCodeForSend)

            if (firstScreenStart) {
                if (addCouponArgs.navigationChain == ChainType.PROMO_CODE_DEEPLINK_CHAIN) {
                    // A deeplinked code is sent automatically after SEND_DELAY_MILLIS (2000 ms).
                    sendPromoCode(SEND_DELAY_MILLIS)
                }
            }
        }
        firstScreenStart = false
    }

    override fun showSuccess() {
        // A user submit sends at once, without the deeplink delay.
        sendPromoCode(0)
    }

    override fun updateInputState(isInputFieldFulled: Boolean, promoCodeLength: Int) {
        // A full, non-empty input shrinks the text one step per call. An input that is not full,
        // or is empty, steps it back up.
        if (!isInputFieldFulled || promoCodeLength == 0) {
            updateButtonTextSize(promoCodeLength)
        } else {
            increaseFontSize()
        }
    }

    companion object {
        private val SEND_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2)
    }
}
