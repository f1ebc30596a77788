/*
 * Lists the collaborators the payment feature takes from outside, each exposed through a
 * no-argument getter. PaymentsComponentHolder passes an implementation to the component factory
 * only when it first builds the component. Implementations supplied later are therefore unused
 * until the component is cleared.
 */
package app.payment.di

import app.configuration.CitySettingsInteractor
import app.blacklist.UserSettings
import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.deeplink.DeeplinkRouter
import app.device.PriceFormatter
import app.di.AppNotificationSource
import app.di2.PaymentNavigator
import app.errorlogging.ErrorLogger
import app.payment.interactor.BusinessCardsInteractor
import app.family.PaymentFormatter
import app.payment.interactor.PaymentsInteractor
import app.loyalty.rewards.PaymentValidator
import app.notification2.AppNotificationFactory
import app.order.calculation.OrderCalculationCoordinator
import app.order.preparing.PreparingOrderInteractor
import numberformat.ApiErrorMessages

interface PaymentDependencies {

    /**
     * Getter names and return types differ here and below; for example, this one returns a
     * PaymentValidator. Go by the return type.
     */
    fun getPaymentRepository(): PaymentValidator

    fun getPaymentNavigator(): PaymentNavigator

    fun getPaymentSettings(): PaymentsInteractor

    fun getContextProvider(): DeviceUtils

    fun getNetworkClient(): UserSettings

    fun getAnalyticsTracker(): DeeplinkRouter

    fun getUserStorage(): OrderCalculationCoordinator

    fun getPaymentConfig(): BusinessCardsInteractor

    fun getPaymentFormatter(): PaymentFormatter

    fun apiErrorUtils(): ApiErrorMessages

    fun appNotificationBuilder(): AppNotificationFactory

    fun appNotificationInteractor(): AppNotificationSource

    fun citySettingsInteractor(): CitySettingsInteractor

    fun errorLogger(): ErrorLogger

    fun preparingOrderInteractor(): PreparingOrderInteractor

    fun priceFormat(): PriceFormatter

    fun resourceUtils(): ResourceProvider
}
