/*
 * Lists the objects the rating component takes from outside, each through a no-argument getter.
 * Implementations are matched to each getter by its return type rather than by its name: for
 * example, getAnalytics must supply a ResultRouter, getNetworkClient a UserSettings and
 * getRatingImageLoader an OrderFinishInteractor. Every getter has to return a usable instance when
 * the component is created.
 */
package app.selrolia.di

import app.blacklist.UserSettings
import app.core3.DeviceUtils
import app.core3.RatingScheduler
import app.core3.ResourceProvider
import app.core3.SchedulerProvider
import app.device.PriceFormatter
import app.factory.core.OrderRatingResultHolder
import app.features.FeatureFlags
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import app.settings.AppPreferences
import app.rating.OrderFinishInteractor
import app.rating.OrderFinishTimeChecker
import app.rating4.RateIntentFactory
import app.router.ResultRouter
import com.squareup.picasso.Picasso
import com.github.terrakok.cicerone.NavigatorHolder
import numberformat.ApiErrorMessages

interface RatingDependencies {
    fun getRatingRepository(): OrderRatingResultHolder

    fun getPicasso(): Picasso

    fun getRatingImageLoader(): OrderFinishInteractor

    fun getContextProvider(): DeviceUtils

    fun apiErrorUtils(): ApiErrorMessages

    fun appPrefs(): AppPreferences

    fun appScheduler(): SchedulerProvider

    fun getAnalytics(): ResultRouter

    fun getRatingPrefs(): FeatureFlags

    fun getRatingRouter(): NavigatorHolder

    fun getNetworkClient(): UserSettings

    fun getTripDetailsProvider(): OrderTipsInteractor

    fun getRatingScheduler(): RatingScheduler

    fun priceFormat(): PriceFormatter

    fun getOrderRatingInteractor(): OrderRatingInteractor

    fun resourceUtils(): ResourceProvider

    fun getRatingFormatter(): OrderFinishTimeChecker

    fun getRatingResources(): RateIntentFactory
}
