/*
 * Declares the application-wide dependency contract: one AppComponent type satisfies several
 * feature dependency interfaces plus CoreComponent, so a single instance can be handed to any
 * feature that asks for one of them. It also exposes a read-only injector for each screen or flow,
 * and callers use the declared type of each accessor. Instances come from the nested factory,
 * which takes the Application and nine upstream components. initialize then receives the concrete
 * application, and provideTrackingApi is the one accessor that may yield null.
 */
package app.di

import android.app.Application
import app.featuretoggle.FeatureToggleApi
import app.about.di.AboutDependencies
import app.torsatro.TorsaTroApplication
import app.core.mvp.AppComponent as CoreUiComponent
import app.core.resources.AppComponent as CoreUtilsComponent
import app.feature.fragment.FragmentDependencies
import app.inappupdate.InAppUpdateApi
import app.injection4.ActiveOrderInjector
import app.injection4.AddressPickerInjector
import app.injection4.AppDependencies
import app.injection4.AuthInjector
import app.injection4.CouponsInjector
import app.injection4.DriverChatInjector
import app.injection4.HistoryInjector
import app.injection4.ProfileFragmentInjector
import app.injection4.MainInjector
import app.injection4.MiscFragmentInjector
import app.injection4.OrderCanceledInjector
import app.injection4.OrdersExtraInjector
import app.injection4.ProcessorInjector
import app.injection4.ProfileInjector
import app.injection4.PqFragmentInjector
import app.injection4.WalletFragmentInjector
import app.injection4.SearchAddressInjector
import app.injection4.SplashInjector
import app.injection4.SupportChatInjector
import app.injection4.TrackingFragmentInjector
import app.injection4.TrackingOrderDetailsInjector
import app.injection4.XpFragmentInjector
import torsavia.InformationScreenDependencies
import component.di.TipsScreenDependencies
import favorites.di.FavoriteAddressesDependencies
import app.payments.di2.PaymentsDependencies
import rating.di.RatingDependencies
import core.CoreComponent
import tooltip2.TooltipComponent
import location.CoreLocationComponent
import analyticsfeature.AnalyticsFeatureApi
import analytics.AnalyticsComponent
import coreclient.CoreClientComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies

/**
 * The rating4 dependency interface is written fully qualified because another interface with the
 * simple name RatingDependencies is already imported from rating.di, and both are inherited here.
 */
interface AppComponent : FavoriteAddressesDependencies,
    PaymentsDependencies,
    RatingDependencies,
    TipsScreenDependencies,
    app.rating4.RatingDependencies,
    AppDependencies,
    AboutDependencies,
    LoyaltyProgramDependencies,
    FragmentDependencies,
    InformationScreenDependencies,
        CoreComponent {
    /**
     * Each val exposes one injector type from app.injection4 without parameters; the declared
     * type, not the property name, decides what a caller receives.
     */
    val provideWashApi: ProcessorInjector
    val provideMainApi: MainInjector
    val provideLocationApi: CouponsInjector
    val provideAuthApi: AuthInjector
    val provideAnalyticsApi: AddressPickerInjector
    val provideSupportApi: SupportChatInjector
    val provideRateAppApi: app.injection4.RateAppInjector
    val providePriceDetailApi: app.injection4.PriceDetailInjector
    val provideDebuggingPanelApi: app.injection4.DebuggingPanelInjector
    val provideCacheApi: XpFragmentInjector
    val provideDeepLinkApi: OrdersExtraInjector
    val provideFeatureApi: MiscFragmentInjector
    val provideUiApi: OrderCanceledInjector
    val provideAccountApi: ActiveOrderInjector
    val provideOrderApi: ProfileInjector
    val provideProfileApi: ProfileFragmentInjector
    val provideNavigationApi: SearchAddressInjector
    val provideSettingsApi: SplashInjector
    val provideCardApi: TrackingOrderDetailsInjector
    val provideOfferApi: PqFragmentInjector
    val provideDriverChatApi: DriverChatInjector
    val provideHistoryApi: HistoryInjector
    val provideWalletApi: WalletFragmentInjector

    /**
     * Unlike the val accessors, this is a function with a nullable result, so every caller must
     * handle the null case before using the tracking injector.
     */
    fun provideTrackingApi(): TrackingFragmentInjector?

    interface AppComponentFactory {
        // The only way to build the component shown here: every upstream component must be
        // supplied up front, and the result carries the combined contract declared above.
        fun create(
            application: Application,
            featureToggleApi: FeatureToggleApi,
            coreUtilsApi: CoreUtilsComponent,
            coreUiApi: CoreUiComponent,
            coreLocationComponent: CoreLocationComponent,
            inAppUpdateApi: InAppUpdateApi,
            analyticsFeatureApi: AnalyticsFeatureApi,
            analyticsComponent: AnalyticsComponent,
            coreClientComponent: CoreClientComponent,
            tooltipComponent: TooltipComponent
        ): AppComponent
    }

    /**
     * Takes TorsaTroApplication, a narrower type than the Application passed to create.
     */
    fun initialize(application: TorsaTroApplication)
}
