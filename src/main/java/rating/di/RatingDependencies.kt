package rating.di

import app.client2.ProfileSettings
import app.core.price.PriceFormatter
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.core.resources.TimeProvider
import app.features.FeatureFlags as PaymentRepository
import app.navigation.ResultRouter
import app.notification.AppNotificationPresenter
import app.order.interactor.OrderRatingInteractor
import app.order.interactor.OrderTipsInteractor
import app.rating.result.RatingResultHolder
import app.settings.AppPreferences
import com.squareup.picasso.Picasso
import com.github.terrakok.cicerone.NavigatorHolder
import app.rating.OrderFinishInteractor as DriverRepository
import app.rating.OrderFinishTimeChecker as OrderRepository
import ratedialog.RateDialogIntentFactory
import text.format.ApiErrorMessages

/**
 * Dagger resolves these provisions by return type, not by name, so property names play no part in
 * injection. The four getters that app.di.AppComponent also inherits from other dependency
 * interfaces (getSource, getHttpClient, getGlobalRouter, getNavigation) are functions as there, so
 * their JVM getters do not clash. Any type a rating screen injects needs a provision here, or the
 * component fails to compile.
 */
interface RatingDependencies {
    fun appPrefs(): AppPreferences
    fun appScheduler(): SchedulerProvider
    fun resourceUtils(): ResourceProvider
    fun priceFormat(): PriceFormatter
    fun apiErrorUtils(): ApiErrorMessages
    val driverRepository: DriverRepository
    val orderRepository: OrderRepository
    val timeRepository: OrderRatingInteractor
    fun getSource(): AppNotificationPresenter
    val userRepository2: OrderTipsInteractor
    val featureToggle: ProfileSettings
    val picasso: Picasso
    fun getHttpClient(): NavigatorHolder
    fun getGlobalRouter(): ResultRouter
    val routeRepository: RatingResultHolder
    fun getNavigation(): AppUtils
    val resourceProvider: TimeProvider
    val navigator: RateDialogIntentFactory
    val paymentRepository: PaymentRepository
}
