/*
 * Declares the application-wide singleton dependency graph. It takes bindings from ten externally
 * built APIs and three local modules, and exposes them to features through the dependency
 * interfaces it extends. Dagger generates the implementation, which can only be created through
 * the nested Factory, so every upstream API must exist before the graph does. The no-argument
 * accessors hand out further components, which AppComponentHolder caches and clears per type.
 */
package app.di4

import android.app.Application
import app.about.AboutDependencies
import app.analytics.component.AnalyticsComponent
import app.analytics.feature.AnalyticsFeatureApi
import app.core2.TorsaTroApplication
import app.core3.CoreUtilsApi
import app.coreclient.CoreClientComponent
import app.coreui.api.CoreUiApi
import app.di.component.TooltipComponent
import app.di6.Dependencies
import app.di7.AppDependencies as CoreAppDependencies
import app.favorites.di.FavoritesDependencies
import app.featuretoggle.FeatureToggleApi
import app.fragment.di.FragmentDependencies
import app.inappupdate.InAppUpdateApi
import app.notification.NotificationComponentApi
import app.payment.di.PaymentDependencies
import app.rating5.CommentDependencies
import app.selrolia.di.RatingDependencies
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import dagger.BindsInstance
import dagger.Component
import factory.ActiveOrderComponent
import factory.AddressPickerComponent
import factory.AppDependencies
import factory.AuthComponent
import factory.CouponsComponent
import factory.DetailsFragmentComponent
import factory.DriverChatComponent
import factory.FragmentComponent
import factory.FragmentsComponent
import factory.HistoryOrdersComponent
import factory.MainComponent
import factory.OrderCanceledComponent
import factory.ProcessorComponent
import factory.ProfileComponent
import factory.ScreensComponent
import factory.SearchAddressComponent
import factory.SingleFragmentComponent
import factory.SplashComponent
import factory.SupportChatComponent
import factory.TrackingOrderDetailsComponent
import feature.client.CoreLocationComponentApi
import javax.inject.Singleton

/**
 * Each class listed under dependencies matches a parameter of Factory.create. Their exposed
 * methods become bindings in this graph, and the three modules add the locally defined providers.
 */
@Component(
    dependencies = [
        CoreUtilsApi::class,
        CoreUiApi::class,
        FeatureToggleApi::class,
        AnalyticsFeatureApi::class,
        NotificationComponentApi::class,
        AnalyticsComponent::class,
        CoreClientComponent::class,
        TooltipComponent::class,
        CoreLocationComponentApi::class,
        InAppUpdateApi::class],
    modules = [AppModule::class, ApplicationContextModule::class, ActiveOrderModule::class]
)
@Singleton
interface AppComponent : FavoritesDependencies,
    PaymentDependencies,
    RatingDependencies,
    Dependencies,
    CommentDependencies,
    AppDependencies,
    AboutDependencies,
    LoyaltyProgramDependencies,
    FragmentDependencies, CoreAppDependencies {

    /**
     * This is the only way to build the graph, so every argument must be supplied up front.
     */
    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance application: Application,
            featureToggleApi: FeatureToggleApi,
            coreUtilsApi: CoreUtilsApi,
            coreUiApi: CoreUiApi,
            coreLocationComponent: CoreLocationComponentApi,
            inAppUpdateApi: InAppUpdateApi,
            analyticsFeatureApi: AnalyticsFeatureApi,
            appNotificationComponent: NotificationComponentApi,
            analyticsComponent: AnalyticsComponent,
            coreClientComponent: CoreClientComponent,
            tooltipComponent: TooltipComponent
        ): AppComponent
    }

    fun inject(application: TorsaTroApplication)

    /**
     * Callers normally reach these accessors through AppComponentHolder, which keeps one result
     * per component class instead of calling this each time.
     */
    fun screensComponent(): ScreensComponent

    fun fragmentsComponent(): FragmentsComponent

    fun orderCanceledComponent(): OrderCanceledComponent

    fun activeOrderComponent(): ActiveOrderComponent

    fun profileComponent(): ProfileComponent

    fun fragmentComponent(): FragmentComponent

    fun searchAddressComponent(): SearchAddressComponent

    fun splashComponent(): SplashComponent

    fun driverChatComponent(): DriverChatComponent

    fun historyOrdersComponent(): HistoryOrdersComponent

    fun trackingOrderDetailsComponent(): TrackingOrderDetailsComponent

    fun detailsFragmentComponent(): DetailsFragmentComponent

    fun processorComponent(): ProcessorComponent

    fun mainComponent(): MainComponent

    fun couponsComponent(): CouponsComponent

    fun authComponent(): AuthComponent

    fun addressPickerComponent(): AddressPickerComponent

    fun supportChatComponent(): SupportChatComponent

    fun singleFragmentComponent(): SingleFragmentComponent
}
