/*
 * Lists what the payments component can obtain from its host: each method exposes one object, such
 * as interactors for payments, bank cards and business cards, formatters, notification helpers,
 * navigation, logging and an Android Context, to the classes injected by PaymentsComponent2. The
 * object implementing this interface is passed to the component factory, and Dagger uses these
 * methods as the source for those types. A type not listed here cannot be injected into the
 * payments screens through that component.
 */
package app.payments.di2

import android.content.Context
import app.configuration.CitySettingsInteractor
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.price.PriceFormatter
import app.client2.ProfileSettings
import app.inappnotification.factory.AppNotificationFactory
import app.notification.AppNotificationPresenter
import app.order.preparing.PreparingOrderPresenter
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.PaymentsInteractor
import app.loyalty.rewards.PaymentValidator
import errorlog.ErrorLogger
import navigation.FlowNavigator
import payment.analytics.AddCardAnalytics
import text.format.ApiErrorMessages

interface PaymentsDependencies {

    fun paymentValidator(): PaymentValidator

    fun addCardAnalytics(): AddCardAnalytics

    fun paymentsInteractor(): PaymentsInteractor

    fun appNotificationPresenter(): AppNotificationPresenter

    fun apiErrorUtils(): ApiErrorMessages

    fun appNotificationBuilder(): AppNotificationFactory

    fun appNotificationController(): tgf.feature.inappnotification.AppNotificationController

    fun context(): Context

    fun appUtils(): AppUtils

    fun citySettingsInteractor(): CitySettingsInteractor

    fun errorLogger(): ErrorLogger

    fun profileSettings(): ProfileSettings

    fun flowNavigator(): FlowNavigator

    fun preparingOrderInteractor(): PreparingOrderPresenter

    fun priceFormat(): PriceFormatter

    fun resourceUtils(): ResourceProvider

    fun businessCardsInteractor(): BusinessCardsInteractor

    fun bankCardsInteractor(): BankCardsInteractor
}
