/*
 * Builds the app's object graph by hand as an AppComponent. factory() returns a Factory, and its
 * create() wraps the core components in an AppComponentImpl. Inside that class, values taken from
 * the core components are plain getters that are read again on each access. App-level objects are
 * lazy singletons, built on first read and then shared. The injector objects assign those
 * singletons to the fields of activities, fragments, views and the messaging processor. A few
 * injectors and presenters are built per call instead, so each screen or session gets its own
 * router and state. The application receives its fields through initialize(), and each assignment
 * there builds the singleton it reads.
 */
package app.di

import analytics.AnalyticsComponent
import analytics.AnalyticsService
import analyticsfeature.AnalyticsFeatureApi
import android.app.Application
import android.content.Context
import app.address2.AddressFormatter
import app.analytics.AppEventTracker
import app.analytics.AppEventTrackerImpl
import app.auth.AuthSettingsStore
import app.auth.repository.AuthRepository
import app.cache.validation.CacheResponseValidator
import app.city.settings.CurrencyResolver
import app.client.ClientPrefs
import app.client2.ClientInteractorImp
import app.client2.ProfileSettings
import app.common.RepositoryConfigWatcher
import app.config2.FeatureOverrideResolver
import app.configuration.AppConfigurationInteractor
import app.configuration.CrossCitySettingsInteractor
import app.configuration.TruckSettingsInteractor
import app.configuration.CitySettingsInteractor
import app.core.price.PriceFormatter
import app.core.resources.AppUtils
import app.core.resources.ColorParser
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.core.resources.StoreNameProvider
import app.core.resources.TimeProvider
import app.core.view.DeeplinkParser
import app.data.repository.CallRepository
import app.data.repository.SettingsRepository
import app.di.factory.BankCardPreferences
import app.di.factory.PaymentPreferences
import app.di.factory.SecretWordPreferences
import app.di2.NetworkModule
import app.driverphone.DriverPhoneProvider
import app.family.PersonalAccountInteractor
import app.feature.toggle.FeatureToggleStore
import app.featureflags2.FeatureToggleSettings
import app.featuretoggle.FeatureToggleApi
import app.featuretoggle.ui.FeatureToggleRepository
import app.helpers.DeviceHelper
import app.inappnotification.factory.AppNotificationFactory
import app.inappupdate.InAppUpdateApi
import app.inappupdate.model.AppUpdateRepository
import app.injection4.ActiveOrderInjector
import app.injection4.AddressPickerInjector
import app.injection4.AuthInjector
import app.injection4.CouponsInjector
import app.injection4.DriverChatInjector
import app.injection4.HistoryInjector
import app.injection4.MainInjector
import app.injection4.MiscFragmentInjector
import app.injection4.OrderCanceledInjector
import app.injection4.OrdersExtraInjector
import app.injection4.OrdersFragmentInjector
import app.injection4.PqFragmentInjector
import app.injection4.ProcessorInjector
import app.injection4.ProfileFragmentInjector
import app.injection4.ProfileInjector
import app.injection4.SearchAddressInjector
import app.injection4.SplashInjector
import app.injection4.SupportChatInjector
import app.injection4.TrackingFragmentInjector
import app.injection4.TrackingOrderDetailsInjector
import app.injection4.WalletFragmentInjector
import app.injection4.XpFragmentInjector
import app.lifecycle.AppLifecycleObservable
import app.log.FileLogger
import app.log.TaggedLogger
import app.logging2.AppLogger
import app.loyalty.rewards.PaymentValidator
import app.navigation.DelegatingNavigatorHolder
import app.navigation.GlobalResultRouter
import app.navigation.ResultRouter
import app.notification.AppNotificationPresenter
import app.notification.CardNotificationViewProvider
import app.order.calculation.OrderCalculationCoordinator
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.order2.CrossCityChecker
import app.options.interactor.OptionsInteractor
import app.orders.TariffsRepository
import app.payment.balance.BusinessCardsRepository
import app.payment.balance.CardMapperRepository
import app.payment.balance.FamilyScoreRepository
import app.payment.bonuses.CityPaymentDiscountProvider
import app.payment.interactor.BankCardsInteractor
import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.FamilyScoreInteractor
import app.payment.interactor.PaymentsInteractor
import app.payment.util.PaymentOptions
import app.permissions.PermissionsManager
import app.permissions.PermissionsProviderImpl
import app.prefs2.SavedIdsPreferences
import app.prefs3.CityServicePrefs
import app.prefs5.ScdAttemptStore
import app.prefs5.UserSettings
import app.pricing.request.PriceRequestBuilder
import app.rating.result.RatingResultHolder
import app.rating.result.RatingResultHolderImpl
import app.requests.LogsRepository
import app.service.di.DeviceIdProvider
import app.settings.AppPreferences
import app.settings3.ExtendedServiceSource
import app.settings3.ServiceSource
import app.settings4.AppSettingsStore
import app.shortcut.ShortcutPublisher
import app.shortcut.ShortcutUpdater
import app.context2.ShortcutManagerImpl
import auth.AuthInteractor
import blacklist.ClientRepository
import calculation.CalculationInteractor
import citytime.TimeZoneResolver
import com.github.terrakok.cicerone.NavigatorHolder
import com.squareup.picasso.Picasso
import com.zennomex.feature.loyaltyprogram.analytics.LoyaltyProgramAnalytics
import coreclient.CoreClientComponent
import curtain.CurtainManager
import curtaintoggle.CurtainFeatureToggle
import errorlog.ErrorLogger
import factory.SmsRetrieverModule
import featuretoggle.FeatureToggles
import location.CoreLocationComponent
import logging.Logger
import navigation.FlowNavigator
import network.httpclient.HttpClient
import network.httpclient.SimpleHttpClient
import options.repository.OptionsRepository
import order.events.OrderEvents
import payment.analytics.AddCardAnalytics
import payment.analytics.AddCardAnalyticsTracker
import payment.bankcards.BankCardsRepository
import payment.bankcards.PersonalAccountRepository
import payment.events.PaymentEvents
import privilege.LoyaltyProgramPrivilegeCardMapper
import promo.interactor.PiramideInteractor
import promo.repository.PiramideRepository
import app.promo.parse.ReferralParser
import regions.RegionsInteractor
import remoteconfig.CmFirebaseRemoteConfig
import screenstarter.AppScreenStarter
import sd.LoyaltyProgramPaginationItemsMapper
import settings.PreferencesStore
import tariff.prefs.TariffPreferences
import tariff.rules.TariffRules
import tariffs2.TariffsInteractor
import text.format.ApiErrorMessages
import tgf.feature.inappnotification.AppNotificationController
import tooltip2.TooltipComponent
import app.torsatro.TorsaTroApplication
import app.core.mvp.AppComponent as CoreUiApi
import app.core.resources.AppComponent as CoreUtilsApi
import javax.inject.Provider

/**
 * app.di.AppComponent as Dagger would generate it from AppModule, DependencyModule, ActiveOrderModule and the
 * network module (written by hand: the tree's component carries no Dagger annotations, see README). Singletons are
 * built once per component on first use (Dagger's DoubleCheck); the members injectors of the 20 app.injection4
 * injectors set the targets' @Inject fields from these bindings.
 */
class DaggerAppComponent private constructor() {

    companion object {
        @JvmStatic
        fun factory(): AppComponent.AppComponentFactory = Factory()
    }

    /**
     * Each create() builds a new AppComponentImpl. Every lazy singleton below belongs to that one
     * instance, so two calls give two graphs that share nothing except the core component objects
     * passed in.
     */
    private class Factory : AppComponent.AppComponentFactory {
        override fun create(
            application: Application,
            featureToggleApi: FeatureToggleApi,
            coreUtilsApi: CoreUtilsApi,
            coreUiApi: CoreUiApi,
            coreLocationComponent: CoreLocationComponent,
            inAppUpdateApi: InAppUpdateApi,
            analyticsFeatureApi: AnalyticsFeatureApi,
            analyticsComponent: AnalyticsComponent,
            coreClientComponent: CoreClientComponent,
            tooltipComponent: TooltipComponent
        ): AppComponent = AppComponentImpl(
            application, featureToggleApi, coreUtilsApi, coreUiApi, inAppUpdateApi, analyticsComponent,
            tooltipComponent
        )
    }

    /**
     * Holds the whole graph. Plain vals, including the three modules and the injector objects, are
     * set in declaration order while the constructor runs. Lazy vals stay empty until first read,
     * so a lazy may name properties declared further down. A lazy must never reach itself again
     * while it is being built: Kotlin's synchronized lazy lets the same thread back in, runs the
     * initializer again, and the recursion only ends in a stack overflow.
     */
    private class AppComponentImpl(
        private val application: Application,
        private val featureToggleApi: FeatureToggleApi,
        private val coreUtilsApi: CoreUtilsApi,
        private val coreUiApi: CoreUiApi,
        private val inAppUpdateApi: InAppUpdateApi,
        private val analyticsComponent: AnalyticsComponent,
        private val tooltipComponent: TooltipComponent
    ) : AppComponent {
        /**
         * The modules are plain vals declared before every lazy, so they already exist whenever a
         * lazy calls a provide method. Each provide method reached from a lazy runs once per
         * component.
         */
        private val appModule = AppModule()
        private val dependencyModule = DependencyModule()
        private val networkModule = NetworkModule()

        // From the core components handed to create().
        private val context: Context get() = application
        /**
         * These getters keep nothing. Each read calls the core component again, so any caching is
         * that component's. Every object built from one of them keeps whatever value the getter
         * returned at build time.
         */
        private val appPreferences: AppPreferences get() = coreUtilsApi.appPrefs()
        private val resources: ResourceProvider get() = coreUtilsApi.resourceUtils()
        private val schedulerProvider: SchedulerProvider get() = coreUtilsApi.appScheduler()
        private val errorLoggerInstance: ErrorLogger get() = coreUtilsApi.errorLogger()
        private val appUtils: AppUtils get() = coreUtilsApi.deviceInfo
        private val timeProvider: TimeProvider get() = coreUtilsApi.router
        private val appLifecycleObservable: AppLifecycleObservable get() = coreUtilsApi.tracker
        private val colorParser: ColorParser get() = coreUtilsApi.colorParser
        private val featureToggles: FeatureToggles get() = featureToggleApi.getFeatureToggleBuilder()
        private val resultRouter: ResultRouter get() = coreUiApi.getLogger()
        private val navigatorHolder: NavigatorHolder get() = coreUiApi.getRealtimeConnection()
        private val flowNavigator: FlowNavigator get() = coreUiApi.getEventTracker()
        private val curtainFeatureToggle: CurtainFeatureToggle get() = coreUiApi.getSessionStore()
        private val curtainManager: CurtainManager get() = coreUiApi.getAppRepository()
        private val deeplinkParser: DeeplinkParser get() = coreUiApi.getPreferenceStore()
        /**
         * analyticsService is read on each access like the getters above. The event tracker, card
         * analytics, loyalty analytics, promo tracker and the application all take it from here.
         */
        private val analyticsService: AnalyticsService get() = analyticsComponent.analyticsService()
        private val appUpdateRepository: AppUpdateRepository get() = inAppUpdateApi.appUpdateInfo

        // AppModule
        private val loggerInstance: Logger by lazy { appModule.provideNullLogger() }
        /**
         * A getter rather than a lazy: AppLogger is a Kotlin object, so each read returns that
         * single instance. The calculation coordinator, the data loader, the signals interactor
         * and the main map presenter take it.
         */
        private val taggedLogger: TaggedLogger get() = AppLogger
        /**
         * Built once from the application context and then shared. The driver chat and support
         * chat fragments, logoutInteractor and the picasso provision all get this same instance.
         */
        private val picassoInstance: Picasso by lazy { appModule.providePicasso(context) }
        private val appScreenStarter: AppScreenStarter by lazy { appModule.provideEmptyTracker() }
        /**
         * The first read also builds storeNameProvider and logsRepository. Through logsRepository
         * it builds httpClient, networkCrypto and serviceSource, so the first read of fileLogger
         * starts the whole network stack.
         */
        private val fileLogger: FileLogger by lazy {
            appModule.provideFileLogger(context, storeNameProvider, logsRepository)
        }
        /**
         * One resolver serves as uiDecorationManager for the order tariffs, tariff details, splash
         * and main map fragments. The address picker fragment builds its own
         * ConfigurationModeResolver instead. The first read here builds appConfigurationInteractor
         * and featureToggleStore.
         */
        private val featureOverrideResolver: FeatureOverrideResolver by lazy {
            appModule.provideConfigurationRepository(appConfigurationInteractor, featureToggleStore)
        }
        /**
         * Built from appEventTracker, so its first read also builds the analytics, currency, price
         * and profile chain. The same instance goes to AuthActivity and MainActivity as
         * permissionsProvider, and to PhoneInputFragment as codeInputHelper. The phone input view
         * model, the main presenter, the AR tracking view model and the main map presenter also
         * take it.
         */
        private val permissionsManager: PermissionsManager by lazy {
            appModule.provideAnalyticsHelper(appEventTracker, deviceHelper, resources, appUtils, appPreferences)
        }
        /**
         * Only initialize() reads this lazy; it sets the application's messagingRepository.
         */
        private val messagingDataSource by lazy { appModule.provideStorage(context) }
        /**
         * Only the rate app dialog reads this, as its appReviewDelegateProvider. It is built from
         * loggerInstance.
         */
        private val screenFactory by lazy { appModule.provideLcLogger(loggerInstance) }
        /**
         * Only initialize() reads this, as the application's cmRepositoryResponseHandler. Building
         * it also builds appEventTracker.
         */
        private val requestErrorReporter by lazy { appModule.provideErrorReporter(appEventTracker, errorLoggerInstance) }
        /**
         * Only OrderTariffsPresenterImpl takes this lazy.
         */
        private val onboardingManager by lazy {
            appModule.provideFeatureSettings(appPreferences, resources, featureToggleStore)
        }

        // Network (app.di2.NetworkModule): the client encodes bodies and decodes responses through NetworkCrypto,
        // whose key exchange goes over the plain client.
        private val cacheValidator by lazy { networkModule.provideCacheValidator() }
        /**
         * The API client and request repository built here exist only inside this lazy, so nothing
         * else in the graph can reach them. cacheValidator is the one object this plain client
         * shares with httpClient. The repository also needs serviceSource, so the first read
         * builds the device id and store name providers as well.
         */
        private val networkCrypto by lazy {
            networkModule.provideNetworkCrypto(
                networkModule.provideRequestRepository(networkModule.provideApiClient(loggerInstance, cacheValidator), serviceSource),
                networkModule.providePrefs(context),
                loggerInstance
            )
        }
        /**
         * This is the client the repositories below are given. Its first read builds networkCrypto
         * and everything that needs, so the first lazy to touch any repository pays for the
         * network setup.
         */
        private val httpClient: HttpClient by lazy { networkModule.provideNetworkClient(networkCrypto, loggerInstance, cacheValidator) }
        /**
         * One instance is shared by fileLogger, the debugging panel and the messaging processor.
         * It is built over httpClient and serviceSource.
         */
        private val logsRepository: LogsRepository by lazy {
            networkModule.provideSecondRepository(httpClient, serviceSource)
        }

        // DependencyModule
        private val storeNameProvider: StoreNameProvider by lazy { StoreNameProvider(context, appPreferences) }
        /**
         * initialize() hands this same instance to the application as sessionHashHolder, so
         * serviceSource and the application share one device id provider.
         */
        private val deviceIdProvider: DeviceIdProvider by lazy { DeviceIdProvider(storeNameProvider) }
        /**
         * One UserSettings is shared by serviceSource, extendedServiceSource, authInteractor,
         * clientPrefs, logoutInteractor and the signals interactor's AuthRepositoryImpl.
         */
        private val userSettings: UserSettings by lazy { UserSettings(context) }
        /**
         * The base source that repositories take. extendedServiceSource below is a separate object
         * that adds tariffsInteractor to the same inputs, and the two are not interchangeable at
         * the call sites.
         */
        private val serviceSource: ServiceSource by lazy {
            dependencyModule.provideSessionAdapter(deviceIdProvider, storeNameProvider, userSettings, resources)
        }
        /**
         * Building this source builds tariffsInteractor. Its repository goes through
         * serviceSource, not through this source, so reading either one never loops back to the
         * other.
         */
        private val extendedServiceSource: ExtendedServiceSource by lazy {
            dependencyModule.provideTariffSessionAdapter(
                tariffsInteractor, deviceIdProvider, storeNameProvider, userSettings, resources
            )
        }
        /**
         * One TariffRules instance is given both to TariffsRepository and to TariffsInteractor, so
         * both read the same rules.
         */
        private val tariffRules: TariffRules by lazy { dependencyModule.provideResourceAdapter(resources) }
        /**
         * This is the app.address2 formatter. Fragments and presenters that take an
         * addressFormatter get this instance, and addressesResourceUtils below wraps this same
         * instance together with resources.
         */
        private val addressFormatter: AddressFormatter by lazy {
            dependencyModule.provideResourceFormatter(resources)
        }
        private val addressesResourceUtils by lazy {
            dependencyModule.provideAddressFormatterAdapter(resources, addressFormatter)
        }
        /**
         * The app.core.price formatter shared across the graph. The history order info screen
         * expects the app.device type, so it gets this formatter wrapped in a new
         * AppPriceFormatter, which forwards each call back here.
         */
        private val priceFormatter: PriceFormatter by lazy {
            dependencyModule.providePriceFormat(currencyResolver, resources)
        }
        /**
         * Built from priceFormatter and tariffsInteractor, so its first read also builds currency
         * resolution and the tariff chain.
         */
        private val apiErrorMessages: ApiErrorMessages by lazy {
            dependencyModule.provideTariffFormatter(context, priceFormatter, tariffsInteractor)
        }
        /**
         * Shared by bankCardsInteractor, paymentValidator and paymentsInteractor, so all three
         * work from one PaymentOptions instance.
         */
        private val paymentOptions: PaymentOptions by lazy { dependencyModule.providePaymentOptions(citySettingsInteractor) }
        /**
         * Only appConfigurationInteractor takes this.
         */
        private val decorationFilter by lazy { dependencyModule.provideDecorationFilter() }
        /**
         * Only regionsInteractor takes this adapter over the city and cross-city settings.
         */
        private val cityServiceProvider by lazy {
            dependencyModule.provideCrossCitySettingsAdapter(citySettingsInteractor, crossCitySettingsInteractor)
        }
        /**
         * Only etaCalculator takes this source over tariffs, city settings and options.
         */
        private val cityTariffSource by lazy {
            dependencyModule.provideOptionsAdapter(tariffsInteractor, citySettingsInteractor, optionsInteractor)
        }
        /**
         * Only trackingOrderInteractor takes this provider.
         */
        private val orderDetailsProvider by lazy { dependencyModule.provideOrderDetailsProvider(citySettingsInteractor) }
        /**
         * One instance is shared by historyOrdersInteractor and activeOrdersInteractor.
         */
        private val enableable by lazy { dependencyModule.provideEnableable() }

        // Settings and tariffs
        private val settingsRepository by lazy { SettingsRepository(httpClient, extendedServiceSource) }
        /**
         * One store is shared by citySettingsInteractor and appConfigurationInteractor.
         */
        private val preferencesStore by lazy { PreferencesStore(context) }
        /**
         * Built from settingsRepository alone. citySettingsInteractor takes this same object, so
         * the city settings and every other consumer see one cross-city instance.
         */
        private val crossCitySettingsInteractor by lazy { CrossCitySettingsInteractor(settingsRepository) }
        private val citySettingsInteractor by lazy {
            CitySettingsInteractor(settingsRepository, preferencesStore, loggerInstance, crossCitySettingsInteractor)
        }
        /**
         * Also handed out through getUserRepository() and to the application as
         * geoSettingsInteractor. The map picker's ConfigurationModeResolver and the tariff view
         * model mapper read it too.
         */
        private val appConfigurationInteractor by lazy {
            AppConfigurationInteractor(crossCitySettingsInteractor, serviceSource, decorationFilter, preferencesStore)
        }
        /**
         * Shared by preparingOrderPresenter, the data loader, the options presenter, the rent time
         * view model and the application's startup data.
         */
        private val truckSettingsInteractor by lazy { TruckSettingsInteractor(settingsRepository) }
        /**
         * One resolver for the price formatter, payments, the event tracker, the tariff details
         * presenter and the accelerator view model. It reads both the city and the cross-city
         * settings.
         */
        private val currencyResolver by lazy { CurrencyResolver(citySettingsInteractor, crossCitySettingsInteractor) }
        /**
         * One resolver is shared by everything that handles order times, including the history
         * mapper, repositories and chat. It is also given out through timezoneProvider().
         */
        private val timeZoneResolver by lazy { TimeZoneResolver(citySettingsInteractor, crossCitySettingsInteractor) }
        /**
         * The CityServicePrefs object is created inside this lazy, so it can be reached only
         * through regionsInteractor.
         */
        private val regionsInteractor by lazy {
            RegionsInteractor(cityServiceProvider, CityServicePrefs(context), loggerInstance)
        }
        /**
         * TariffsRepository and TariffPreferences are created here and can be reached only through
         * this interactor. The same tariffRules instance goes to both the repository and the
         * interactor.
         */
        private val tariffsInteractor: TariffsInteractor by lazy {
            TariffsInteractor(
                TariffsRepository(httpClient, tariffRules, serviceSource), tariffRules, TariffPreferences(context),
                loggerInstance
            )
        }
        /**
         * OptionsRepository goes through extendedServiceSource, and SavedIdsPreferences is created
         * inside this lazy. tariffsInteractor is the shared singleton.
         */
        private val optionsInteractor by lazy {
            OptionsInteractor(
                OptionsRepository(httpClient, extendedServiceSource), tariffsInteractor, loggerInstance,
                SavedIdsPreferences(context)
            )
        }
        /**
         * The FeatureToggleStore binding is app.featureflags2.DebugFeatureToggle, created once
         * from the application context. Shortcuts, feature toggle settings, the feature override
         * resolver and many presenters read this one store.
         */
        private val featureToggleStore: FeatureToggleStore by lazy { app.featureflags2.DebugFeatureToggle(context) }
        /**
         * One instance is shared by repositoryConfigWatcher and the application's
         * cmFirebaseRemoteConfig field.
         */
        private val cmFirebaseRemoteConfig by lazy { CmFirebaseRemoteConfig() }
        /**
         * The same watcher goes to the application and to the messaging processor, and both hold
         * one watcher over the city settings, remote config and regions.
         */
        private val repositoryConfigWatcher by lazy {
            RepositoryConfigWatcher(
                citySettingsInteractor, cmFirebaseRemoteConfig, regionsInteractor, appPreferences, loggerInstance
            )
        }

        // Auth and client
        private val authRepository by lazy { AuthRepository(httpClient, serviceSource) }
        /**
         * The phone input, captcha and code view models take this store. It wraps the same
         * authRepository that authInteractor gets, so both see one repository.
         */
        private val authSettingsStore by lazy { AuthSettingsStore(authRepository) }
        /**
         * The ScdAttemptStore is created here and is reachable only through authInteractor.
         * userSettings is the shared instance.
         */
        private val authInteractor by lazy {
            AuthInteractor(authSettingsStore, authRepository, ScdAttemptStore(context), userSettings, loggerInstance)
        }
        /**
         * This is app.client.ClientPrefs. The notification settings listener, the profile
         * presenter and the change user field presenter each create their own
         * app.prefs4.ClientPrefs, which is a different type.
         */
        private val clientPrefs by lazy { ClientPrefs(context, userSettings) }
        /**
         * The ProfileSettings binding is ClientInteractorImp. The same object is also given out as
         * featureToggle, the processor's pushScheduler and the clientInteractor of both the splash
         * activity and the application. The ClientRepository it uses is created inside this lazy.
         */
        private val profileSettings: ProfileSettings by lazy {
            ClientInteractorImp(authInteractor, ClientRepository(httpClient, clientPrefs, serviceSource), clientPrefs)
        }
        /**
         * CallRepository is created here over extendedServiceSource. The history presenters and
         * the tracking buttons share this provider, and it is also returned by getConnectivity().
         */
        private val driverPhoneProvider by lazy {
            DriverPhoneProvider(
                citySettingsInteractor, crossCitySettingsInteractor, CallRepository(httpClient, extendedServiceSource)
            )
        }

        // Payments
        private val paymentEvents by lazy { PaymentEvents() }
        /**
         * paymentEvents is the same instance that personalAccountInteractor gets, so both
         * interactors hold one PaymentEvents.
         */
        private val bankCardsInteractor by lazy {
            BankCardsInteractor(
                paymentOptions, BankCardsRepository(httpClient, BankCardPreferences(context), serviceSource),
                paymentEvents, BankCardPreferences(context), citySettingsInteractor
            )
        }
        /**
         * SecretWordPreferences is created inside this lazy. The interactor is shared by the
         * validator, payments, the payment processor, preparingOrderPresenter and the provision
         * methods.
         */
        private val businessCardsInteractor by lazy {
            BusinessCardsInteractor(
                BusinessCardsRepository(httpClient, extendedServiceSource), citySettingsInteractor,
                SecretWordPreferences(context)
            )
        }
        private val familyScoreInteractor by lazy {
            FamilyScoreInteractor(FamilyScoreRepository(httpClient, serviceSource))
        }
        /**
         * Depends on businessCardsInteractor and familyScoreInteractor, not on
         * personalAccountInteractor. That lets personalAccountInteractor take the validator
         * without a cycle between them.
         */
        private val paymentValidator by lazy {
            PaymentValidator(paymentOptions, citySettingsInteractor, businessCardsInteractor, familyScoreInteractor)
        }
        /**
         * Its repository takes timeZoneResolver. It shares paymentEvents with bankCardsInteractor
         * and paymentValidator with the other payment code.
         */
        private val personalAccountInteractor by lazy {
            PersonalAccountInteractor(
                PersonalAccountRepository(httpClient, serviceSource, timeZoneResolver), citySettingsInteractor,
                paymentValidator, paymentEvents
            )
        }
        /**
         * Reading it builds the bank card, business card, family score and personal account
         * interactors. PaymentPreferences and CardMapperRepository are created inside this lazy.
         */
        private val paymentsInteractor by lazy {
            PaymentsInteractor(
                paymentOptions, citySettingsInteractor, bankCardsInteractor, businessCardsInteractor,
                familyScoreInteractor, personalAccountInteractor, CardMapperRepository(httpClient, serviceSource),
                currencyResolver, PaymentPreferences(context), loggerInstance
            )
        }
        /**
         * The CalculationInteractor binding is OrderCalculationCoordinator.
         * preparingOrderPresenter takes it, and initialize() gives the same object to the
         * application as orderNotifier.
         */
        private val calculationInteractor: CalculationInteractor by lazy {
            OrderCalculationCoordinator(
                PriceRequestBuilder(httpClient, serviceSource, authInteractor),
                CityPaymentDiscountProvider(citySettingsInteractor, crossCitySettingsInteractor), timeZoneResolver,
                taggedLogger
            )
        }
        /**
         * ReferralParser and PiramideRepository are created here. The referral code view model and
         * piramideInteractor() both get this interactor.
         */
        private val piramideInteractor by lazy {
            PiramideInteractor(PiramideRepository(httpClient, serviceSource, ReferralParser()))
        }

        // Notifications, analytics, UI helpers
        private val appNotificationController by lazy { AppNotificationController() }
        /**
         * One factory is passed to many presenters and view models, usually together with
         * appNotificationController. The history order info screen and the accelerator instead
         * create their own app.notification2.AppNotificationFactory over deviceUtils.
         */
        private val appNotificationFactory by lazy { AppNotificationFactory(appUtils, resources) }
        /**
         * Activities take this one presenter as their cmAppNotificationHelper. It wraps the shared
         * appNotificationController and a CardNotificationViewProvider created here.
         */
        private val appNotificationPresenter by lazy {
            AppNotificationPresenter(appNotificationController, CardNotificationViewProvider(context))
        }
        /**
         * Typed as the implementation class, so one instance can fill fields of different contract
         * types: analytics, statusHandler, searchTracker and addressPickerHelper. Its first read
         * builds profileSettings, so the auth chain is built too.
         */
        private val appEventTracker: AppEventTrackerImpl by lazy {
            AppEventTrackerImpl(
                appPreferences, analyticsService, loggerInstance, currencyResolver, profileSettings, priceFormatter
            )
        }
        /**
         * app.device.DeviceInfo is passed here as an object, and appUtils is read from the core
         * utilities once, when this helper is built.
         */
        private val deviceHelper by lazy { DeviceHelper(context, app.device.DeviceInfo, appUtils) }
        /**
         * One OrderEvents is shared by the cancel, history, acceleration, rating, tracking and
         * active order interactors and by orderInteractor, so they all publish on and observe the
         * same instance.
         */
        private val orderEvents by lazy { OrderEvents() }
        /**
         * One checker is shared by the order repositories and interactors that compare an order's
         * city with the cross-city settings.
         */
        private val crossCityChecker by lazy { CrossCityChecker(crossCitySettingsInteractor) }
        /**
         * Only the splash view model factory reads this, through a lambda.
         */
        private val appLaunchInteractor by lazy { AppSettingsStore(appPreferences, schedulerProvider) }
        /**
         * One client is shared by AuthActivity and the phone input view model.
         */
        private val smsRetrieverClient by lazy { SmsRetrieverModule.provideSmsRetrieverClient(context) }
        /**
         * One saver is shared by the phone input and code view models.
         */
        private val bitmapSaver by lazy { app.core3.BitmapSaver(context) }
        /**
         * Only the routeRepository provision returns this holder.
         */
        private val ratingResultHolder: RatingResultHolder by lazy { RatingResultHolderImpl() }
        /**
         * Returned by getRouter(). ShortcutManagerImpl is created here over the application
         * context.
         */
        private val shortcutPublisher: ShortcutPublisher by lazy {
            ShortcutUpdater(ShortcutManagerImpl(context), featureToggleStore, resources)
        }
        private val featureToggleRepository: FeatureToggleRepository by lazy {
            FeatureToggleSettings(featureToggleStore)
        }
        /**
         * Returned by addCardAnalytics() and given to the preparing order payments dialog
         * presenter.
         */
        private val addCardAnalytics: AddCardAnalytics by lazy {
            AddCardAnalyticsTracker(appPreferences, profileSettings, analyticsService)
        }
        private val globalResultRouter by lazy { GlobalResultRouter(resultRouter) }
        private val delegatingNavigatorHolder by lazy { DelegatingNavigatorHolder(navigatorHolder) }

        // ---- AppComponent's supertypes: provision methods ----
        override fun getDependencySource(): address.AddressPickerNavigator = addressPickerNavigator
        override fun getRouterSource(): app.addresspicker4.AddressPickerEvents = addressPickerEvents
        /**
         * The provision methods return the same singletons that the injectors hand out. Reading
         * one for the first time builds that object and everything it needs.
         */
        override fun getGlobalRouter(): ResultRouter = resultRouter
        override fun getRouter(): ShortcutPublisher = shortcutPublisher
        override fun getSource(): AppNotificationPresenter = appNotificationPresenter
        override fun getNavigation(): AppUtils = appUtils
        override fun getPaymentsRouter(): app.di.settings.FavoriteAddressesInteractor = favoriteAddressesInteractor
        override fun appNotificationController(): AppNotificationController = appNotificationController
        override fun appScheduler(): SchedulerProvider = schedulerProvider
        override fun appNotificationBuilder(): AppNotificationFactory = appNotificationFactory
        override fun logger(): Logger = loggerInstance
        /**
         * Returns preparingOrderPresenter, the PreparingOrderInteractorImp below. The first read
         * builds the calculation, payment, tariff, option, ETA and address lookup chains.
         */
        override fun preparingOrderInteractor(): PreparingOrderPresenter = preparingOrderPresenter
        override fun resourceUtils(): ResourceProvider = resources
        override fun paymentValidator(): PaymentValidator = paymentValidator
        override fun addCardAnalytics(): AddCardAnalytics = addCardAnalytics
        override fun paymentsInteractor(): PaymentsInteractor = paymentsInteractor
        override fun appNotificationPresenter(): AppNotificationPresenter = appNotificationPresenter
        override fun apiErrorUtils(): ApiErrorMessages = apiErrorMessages
        override fun context(): Context = context
        override fun appUtils(): AppUtils = appUtils
        override fun citySettingsInteractor(): CitySettingsInteractor = citySettingsInteractor
        override fun errorLogger(): ErrorLogger = errorLoggerInstance
        override fun profileSettings(): ProfileSettings = profileSettings
        override fun flowNavigator(): FlowNavigator = flowNavigator
        override fun priceFormat(): PriceFormatter = priceFormatter
        override fun businessCardsInteractor(): BusinessCardsInteractor = businessCardsInteractor
        override fun bankCardsInteractor(): BankCardsInteractor = bankCardsInteractor
        override fun appPrefs(): AppPreferences = appPreferences
        /**
         * This override is lazy, so the tips and rating interactor is built once on first read,
         * like the private singletons. The DefaultRatingReasonsInteractor and SingleFeatureCheck
         * created inside can be reached only through it. The tracking presenter and the history
         * order info presenter take this same instance.
         */
        override val driverRepository: app.rating.OrderFinishInteractor by lazy { app.rating.TipsAndRatingInteractorImpl(
                    orderRatingInteractor, app.rating.DefaultRatingReasonsInteractor(core3Resources), core3Resources, historyOrdersInteractor,
                    activeOrdersInteractor, orderTipsInteractor, citySettingsInteractor, priceFormatter, app.features.SingleFeatureCheck(featureToggles)
                ) }
        /**
         * timeProvider is a getter, so the checker keeps the TimeProvider that coreUtilsApi
         * returned when this lazy first ran.
         */
        override val orderRepository: app.rating.OrderFinishTimeChecker by lazy { app.rating.OrderFinishTimeCheckerImpl(featureFlags, timeProvider) }
        /**
         * These overrides are getters over the private lazies, so each read returns the same
         * instance and builds it on first use.
         */
        override val timeRepository: app.order.interactor.OrderRatingInteractor get() = orderRatingInteractor
        override val userRepository2: app.order.interactor.OrderTipsInteractor get() = orderTipsInteractor
        override val featureToggle: ProfileSettings get() = profileSettings
        override val picasso: Picasso get() = picassoInstance
        override fun getHttpClient(): NavigatorHolder = navigatorHolder
        override val routeRepository: RatingResultHolder get() = ratingResultHolder
        override val resourceProvider: TimeProvider get() = timeProvider
        override val navigator: ratedialog.RateDialogIntentFactory get() = rateDialogIntentFactory
        override val paymentRepository: app.features.FeatureFlags get() = featureFlags
        override fun orderTipsInteractor(): app.order.interactor.OrderTipsInteractor = orderTipsInteractor
        override fun getUserRepository(): AppConfigurationInteractor = appConfigurationInteractor
        override fun getConfigRepository(): ErrorLogger = errorLoggerInstance
        override fun getSettingsRepository(): app.injection.DialogShower = dialogShower
        override fun fileLogger(): FileLogger = fileLogger
        /**
         * These three build a new object on each call, unlike the singleton-backed provisions
         * around them.
         */
        override fun loyaltyProgramPrivilegeCardMapper() = LoyaltyProgramPrivilegeCardMapper()
        override fun loyaltyProgramPaginationItemsMapper() = LoyaltyProgramPaginationItemsMapper()
        /**
         * Each call creates a new LoyaltyProgramAnalytics over the shared analyticsService.
         */
        override fun loyaltyProgramAnalytics() = LoyaltyProgramAnalytics(analyticsService)
        override fun crossCitySettingsInteractor(): CrossCitySettingsInteractor = crossCitySettingsInteractor
        override fun personalAccountInteractor(): PersonalAccountInteractor = personalAccountInteractor
        override fun piramideInteractor(): PiramideInteractor = piramideInteractor
        override fun modalCurtainController(): CurtainManager = curtainManager
        override fun application(): Application = application
        override fun timezoneProvider(): TimeZoneResolver = timeZoneResolver
        override fun featureToggle(): FeatureToggleStore = featureToggleStore
        override fun featureToggleRepository(): FeatureToggleRepository = featureToggleRepository
        /**
         * The same interactor is passed to the presenter built for InformationFragment, so
         * anything published on it through this provision reaches that presenter.
         */
        override fun informationScreenInteractor(): app.infoscreen2.InformationScreenInteractor =
            informationScreenInteractor
        override fun getDispatchers(): app.order.interactor.OrderReceiptInteractor = orderReceiptInteractor
        override fun getConnectivity(): DriverPhoneProvider = driverPhoneProvider
        /**
         * Returns orderInteractor, the OrderInteractorImp singleton.
         */
        override fun getAuthStorage(): OrderRepository = orderInteractor
        override fun getSessionProvider(): DeviceHelper = deviceHelper

        /**
         * This push notification factory is a different class from appNotificationFactory. The
         * application and the messaging processor share this one instance.
         */
        private val pushNotificationFactory by lazy {
            com.zennomex.notification.AppNotificationFactory(context, deviceHelper, resources, appPreferences)
        }
        /**
         * One manager is shared by the application, globalMainPresenter, the driver presenters,
         * the network panel and the driver presenter on the tracking list.
         */
        private val networkStateManager by lazy { app.network4.NetworkStateManager(context) }
        /**
         * processorInjector is a plain val declared further down, so this lazy must not be first
         * read while the constructor is still running. Once the constructor is done, the processor
         * gets its fields before also returns, so the application receives a processor that is
         * already filled in.
         */
        private val messagingProcessor by lazy {
            app.messages2.MessagingProcessor().also { processorInjector.injectProcessor(it) }
        }

        /** The feature dependency contracts by class, for findComponentDependencies. */
        private val dependencies: Map<Class<*>, Any> by lazy {
            // mapOf infers its value type from the mixed entries, and the cast widens it to Any
            // for the application's dependencies field; the suppression covers that unchecked
            // cast. Most contracts map to the component itself, so a lookup by one of those
            // classes returns this same object. The analytic settings and tariffs sheet contracts
            // get small adapters instead. If a key repeated, mapOf would keep only its last pair.
            @Suppress("UNCHECKED_CAST")
            mapOf(
                favorites.di.FavoriteAddressesDependencies::class.java to this,
                app.payments.di2.PaymentsDependencies::class.java to this,
                rating.di.RatingDependencies::class.java to this,
                component.di.TipsScreenDependencies::class.java to this,
                app.rating4.RatingDependencies::class.java to this,
                app.injection4.AppDependencies::class.java to this,
                app.about.di.AboutDependencies::class.java to this,
                app.chat.list.AnalyticSettingsScreenDependencies::class.java to object : app.chat.list.AnalyticSettingsScreenDependencies {
                    // Each call creates a new AnalyticsPrefs over the application context.
                    override fun analyticsPrefs() = analyticsprefs.AnalyticsPrefs(context)
                },
                com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies::class.java to this,
                app.feature.fragment.FragmentDependencies::class.java to this,
                torsavia.InformationScreenDependencies::class.java to this,
                com.zennomex.feature.tariffs.presentation.di.NewTariffsBsDependencies::class.java to object : com.zennomex.feature.tariffs.presentation.di.NewTariffsBsDependencies {
                    // These forward to the component's singletons, so the tariffs sheet shares
                    // tariffsInteractor, preparingOrderPresenter and priceFormatter with the rest
                    // of the app.
                    override fun tariffsInteractor() = tariffsInteractor
                    override fun preparingOrderPresenter() = preparingOrderPresenter
                    override fun priceFormatter() = priceFormatter
                }
            ) as Map<Class<*>, Any>
        }
        /**
         * DataLoaderInteractorImp is shared by globalMainPresenter, preparingOrderPresenter, the
         * splash view model and the application's dataLoaderInteractor. Reading it builds the
         * payments and active order chains.
         */
        private val activeOrdersSource: app.profile.ActiveOrdersSource by lazy {
            app.order.session.DataLoaderInteractorImp(
                tariffsInteractor, optionsInteractor, citySettingsInteractor, crossCitySettingsInteractor, paymentsInteractor,
                truckSettingsInteractor, activeOrdersInteractor, promoInteractor, taggedLogger
            )
        }
        /**
         * Only initialize() reads this. AnalyticsRepository is created inside, and the first read
         * also builds createOrderInteractor and etaCalculator.
         */
        private val orderAnalyticsInteractor: app.di.search.OrderAnalyticsInteractor by lazy {
            app.di.search.OrderAnalyticsInteractorImpl(
                activeOrdersInteractor, preparingOrderPresenter, createOrderInteractor,
                app.order.repository.AnalyticsRepository(httpClient, serviceSource), etaCalculator, tariffsInteractor,
                consultationStorage
            )
        }

        // ---- generated bindings (singletons) ----
        private val systemActionsHelper: app.order.helpers.SystemActionsHelper by lazy { app.order.helpers.SystemActionsHelper(context, coreUtilsApi.storage, deviceUtils) }
        /**
         * systemActionsHelper above reads deviceUtils, which is declared here. That works because
         * both are lazy delegates that already exist when either is first read.
         */
        private val deviceUtils: app.core3.DeviceUtils by lazy { app.core3.DeviceUtils(
                    coreUtilsApi.storage,
                    context,
                    appLifecycleObservable,
                    core3ErrorLogger
                ) }
        /**
         * This is the app.core3 ResourceProvider, a different type from resources
         * (app.core.resources.ResourceProvider). Fields and presenters typed for core3 get this
         * one.
         */
        private val core3Resources: app.core3.ResourceProvider by lazy { app.core3.ResourceProvider(context, appPreferences, auctionSetting, core3ErrorLogger) }
        /**
         * Only core3Resources takes this.
         */
        private val auctionSetting: app.core3.AuctionSetting by lazy { app.core3.AuctionSetting(
                    coreUtilsApi.storage,
                    context,
                    appLifecycleObservable,
                    core3ErrorLogger
                ) }
        /**
         * A second error logger, separate from errorLoggerInstance from the core utilities. The
         * core3 objects, the contacts repository, the location place repository's reporter and the
         * scheduled order panel tracker use this one.
         */
        private val core3ErrorLogger: app.errorlogging.ErrorLogger by lazy { app.errorlogging.CrashlyticsErrorLogger() }
        /**
         * Only the active order worker and service take this factory.
         */
        private val notificationFactory: com.zennomex.notification.NotificationFactory by lazy { com.zennomex.notification.NotificationFactory(
                    context,
                    systemActionsHelper,
                    core3Resources,
                    appPreferences
                ) }
        /**
         * One router is shared by the delivery order dialog, the summary, information, pick-up and
         * drop-off screens and DestinationDataPresenterImpl.
         */
        private val bottomSheetRouter: app.screen2.BottomSheetRouter by lazy { app.screen2.BottomSheetRouter() }
        /**
         * The same factory goes into the intent factory and the navigator, as well as
         * globalMainPresenter and the main presenter.
         */
        private val orderFinishedDataFactory: app.orderfinished.OrderFinishedDataFactory by lazy { app.orderfinished.OrderFinishedDataFactory() }
        /**
         * Wraps the core featureToggles once at build time. The same flags go to the tracking
         * presenter, the finish time checker and the rating action.
         */
        private val featureFlags: app.features.FeatureFlags by lazy { app.features.FeatureFlagsImpl(featureToggles) }
        /**
         * The OrderFinishedIntentFactory and RatingIntentFactoryImpl created here can be reached
         * only through this navigator.
         */
        private val orderFinishedNavigator: app.order.finished.OrderFinishedNavigator by lazy { app.order.finished.OrderFinishedNavigator(
                    app.order.finished.OrderFinishedIntentFactory(
                        orderFinishedDataFactory,
                        tariffsInteractor
                    ),
                    rating.launch.RatingIntentFactoryImpl(),
                    orderFinishedDataFactory,
                    featureFlags,
                    tariffsInteractor
                ) }
        /**
         * One controller is shared by the main presenters, the map, the menu, the tracking list,
         * the tariffs and the scheduled order view model.
         */
        private val mainScreenStateController: app.main.MainScreenStateController by lazy { app.main.MainScreenStateController() }
        /**
         * Shared by mainBottomSheetController and the main map presenter, so both use one offset
         * provider.
         */
        private val mapOffsetProvider: app.map.offset.MapOffsetProvider by lazy { app.map.offset.MapOffsetProvider() }
        /**
         * coreUiApi.getUserRepository() is read once, when this controller is built, and the
         * controller keeps that value.
         */
        private val mainBottomSheetController: app.delivery.MainBottomSheetController by lazy { app.delivery.MainBottomSheetController(
                    mapOffsetProvider,
                    loggerInstance,
                    rating.launch.RatingFragmentLauncherImpl(),
                    curtainFeatureToggle,
                    mainScreenStateController,
                    resources,
                    coreUiApi.getUserRepository(),
                    curtainManager,
                    featureToggleStore
                ) }
        /**
         * Shared by the main presenter, the history presenters, the order canceled screens and the
         * application.
         */
        private val cancelOrderInteractor: activeorders.CancellationRepository by lazy {
            activeorders.CancelOrderInteractorImp(orderListRepository, orderEvents, personalAccountInteractor)
        }
        /**
         * Only createOrderInteractor takes this processor over the payment interactors.
         */
        private val paymentProcessor by lazy {
            app.payment2.PaymentProcessor(paymentsInteractor, businessCardsInteractor, bankCardsInteractor, personalAccountInteractor, familyScoreInteractor)
        }
        /**
         * The binding type is BusinessCardZalogGate, built as CreateOrderInteractorImp. Its
         * CreateOrderRepository is created here over extendedServiceSource.
         */
        private val createOrderInteractor: app.order.preparing.BusinessCardZalogGate by lazy {
            app.order.preparing.CreateOrderInteractorImp(
                app.order.repository.CreateOrderRepository(httpClient, addressesResourceUtils, citySettingsInteractor, extendedServiceSource, crossCityChecker),
                citySettingsInteractor, paymentProcessor, paymentValidator, activeOrdersInteractor, preparingOrderPresenter, promoInteractor,
                tariffsInteractor, etaCalculator, restrictedZonesInteractor, timeZoneResolver, consultationStorage
            )
        }
        /**
         * Shared by createOrderInteractor, preparingOrderPresenter, the map presenters and the
         * address picker presenter.
         */
        private val restrictedZonesInteractor: app.configuration.RestrictedZonesInteractor by lazy { app.configuration.RestrictedZonesInteractor(citySettingsInteractor, loggerInstance) }
        /**
         * Shared by createOrderInteractor, orderAnalyticsInteractor and preparingOrderPresenter.
         */
        private val consultationStorage: app.order.cache.ConsultationStorage by lazy { app.order.cache.ConsultationStorage(context) }
        /**
         * Shared by the messaging processor and logoutInteractor.
         */
        private val messagingInteractor: messaging.MessagingInteractor by lazy { messaging.MessagingInteractorImpl(
                    app.messaging.MessagingRepository(httpClient, serviceSource)
                ) }
        /**
         * Shared by MainActivity, the main screen fragment, the order counter and the orders view
         * model.
         */
        private val ordersPanelController: orders.panel.OrdersPanelController by lazy { orders.panel.OrdersPanelController(activeOrdersInteractor, appEventTracker) }
        /**
         * Creates its own app.prefs4.ClientPrefs. The profile screens share this listener.
         */
        private val notificationSettingsListener: app.notifications.settings.NotificationSettingsListener by lazy { app.notifications.settings.NotificationSettingsImpl(
                    loggerInstance,
                    app.prefs4.ClientPrefs(context)
                ) }
        /**
         * Only logoutInteractor takes this.
         */
        private val orderLogoutInteractor: app.profile.LogoutInteractor by lazy {
            app.profile.LogoutInteractorImpl(activeOrdersInteractor, trackingOrderInteractor, historyOrdersInteractor, preparingOrderPresenter, orderInteractor)
        }
        /**
         * ChatStorageImpl is created here over the same chatDatabase singleton that
         * chatMessagesController uses, so the logout code and the chat screens hold one database
         * object. The first read builds much of the graph.
         */
        private val logoutInteractor: app.task.AsyncAction by lazy {
            app.task.LogoutInteractorImp(profileSettings, clientPrefs, authInteractor, appPreferences, userSettings, tariffsInteractor,
                payments.util.UnitSuspendHelper(), regionsInteractor, promoInteractor, paymentsInteractor, preparingOrderPresenter,
                favoriteAddressesInteractor, lastAddressesInteractor, messagingInteractor, app.chat4.ChatStorageImpl(chatDatabase),
                orderLogoutInteractor, citySettingsInteractor, picassoInstance)
        }
        // com.zennomex.presentation.main.GlobalMainPresenterImp: favoriteAddressesInteractor and passengerSelectionInteractor (its gpsLocationRepository) are not bound yet
        private val globalMainPresenter: com.zennomex.presentation.main.GlobalMainPresenterImp by lazy {
            // Shared by MainActivity, the menu, the main and map presenters, the tariffs, summary
            // and drawer code and the tracking buttons. Its first read builds many of the main
            // screen's singletons.
            com.zennomex.presentation.main.GlobalMainPresenterImp(mainBottomSheetController, activeOrdersInteractor, tariffsInteractor, orderStatusPresenter,
                panelStateHolder, appPreferences, clientPrefs, appEventTracker, deeplinkParser, activeOrdersSource, curtainManager, curtainFeatureToggle,
                orderFinishedDataFactory, favoriteAddressesInteractor, paymentValidator, profileSettings, passengerSelectionInteractor, appNotificationController,
                appNotificationFactory, tariffOptionsSelection, appUpdateRepository, networkStateManager)
        }
        /**
         * ContactsDatabase.create runs once here, so contacts reads go through one database
         * object.
         */
        private val contactsDatabase: com.zennomex.contacts.data.db.ContactsDatabase by lazy { com.zennomex.contacts.data.db.ContactsDatabase.create(context) }
        /**
         * Reports through core3ErrorLogger. Only contactsInteractor takes this repository.
         */
        private val contactsRepository: contacts.repository.ContactsRepository by lazy { contacts.repository.ContactsRepositoryImpl(contactsDatabase, core3ErrorLogger) }
        private val contactsInteractor: contacts.ContactsInteractor by lazy { contacts.ContactsInteractor(contactsRepository) }
        /**
         * LocationProvider and a new components.AppComponentFactory are created here. The address
         * picker, passenger selection, deep links, search and the location chain share this
         * repository.
         */
        private val gpsLocationRepository: location4.LocationRepository by lazy {
            location4.GpsLocationRepositoryImpl(locationprovider.LocationProvider(context, components.AppComponentFactory()), errorLoggerInstance, context, appPreferences)
        }
        /**
         * Shared by globalMainPresenter, the add passenger presenters, the passenger list and the
         * order tariffs presenter.
         */
        private val passengerSelectionInteractor: zalnotro.PassengerSelectionInteractor by lazy {
            zalnotro.PassengerSelectionInteractorImpl(gpsLocationRepository, preparingOrderPresenter, profileSettings, contactsInteractor, resources)
        }
        private val tariffOptionsSelection: app.elvito.TariffOptionsSelection by lazy { app.elvito.TariffOptionsSelectionImpl() }
        /**
         * Shared by globalMainPresenter and the navigation drawer view model.
         */
        private val panelStateHolder: state.PanelStateHolder by lazy { state.PanelStateHolder() }
        /**
         * Shared by globalMainPresenter and the main presenter.
         */
        private val orderStatusPresenter: app.context.OrderStatusPresenter by lazy { app.context.OrderStatusPresenter() }
        /**
         * Shared by the main presenter, the main map presenter and the order addresses presenter.
         */
        private val cameraMoveEventSource: app.camera.CameraMoveEventSource by lazy { app.camera.CameraMoveEventSourceImpl() }
        /**
         * Shared by the promo code, promo list and discount presenters.
         */
        private val promoTracker: app.network3.PromoTracker by lazy { app.network3.PromoTracker(profileSettings, analyticsService) }
        /**
         * Shared by the two history presenters.
         */
        private val snapshotHolder: app.snapshot.SnapshotHolder by lazy { app.snapshot.SnapshotHolder() }
        /**
         * Only preparingOrderPresenter takes this.
         */
        private val tariffLimitProvider: app.alvivio.TariffLimitProvider by lazy { app.alvivio.TariffLimitProvider(tariffsInteractor) }
        /**
         * Shared by preparingOrderPresenter, the summary presenter and each OrderOptionsMapper
         * built below.
         */
        private val optionRules: app.alvivio.OptionRules by lazy { app.alvivio.OptionRules(optionsInteractor, tariffsInteractor) }
        /**
         * The PlaceInfo contract is served by a CityDataAdapter over citySettingsInteractor.
         * Address search, reverse geocoding and the address picker interactor read city data
         * through this one adapter.
         */
        private val placeInfo: place.PlaceInfo by lazy { app.common.CityDataAdapter(citySettingsInteractor) }
        /**
         * Shared by reverse geocoding and full-text search.
         */
        private val addressRepository: app.address.search.AddressRepository by lazy { app.address.search.AddressRepository(httpClient, placeInfo, serviceSource) }
        private val geocoder by lazy { app.geocoder.AndroidGeocoder(context) }
        private val reverseGeocoderInteractor: address.search3.ReverseGeocoderInteractor by lazy {
            address.search3.ReverseGeocoderInteractorImp(addressRepository, geocoder, serviceSource, placeInfo)
        }
        /**
         * Shared by routeDataBuilder and the history map renderer.
         */
        private val markerIcons: app.marker.MarkerIcons by lazy { app.marker.MarkerIcons(context) }
        /**
         * Shared by the main presenters, the menu controller, the order counter and the scheduled
         * order view model.
         */
        private val mainControlsVisibilityController: app.main.controller.MainControlsVisibilityController by lazy { app.main.controller.MainControlsVisibilityController() }
        /**
         * Shared by the order tariffs and main screen fragments.
         */
        private val tooltipManager: tooltip.TooltipManager by lazy { tooltip.TooltipManager() }
        /**
         * The same presenter goes to MenuButtonView and into the MenuController built for the main
         * presenter.
         */
        private val mainMenuPresenter: mainmenu.MainMenuPresenter by lazy {
            mainmenu.MainMenuPresenterImpl(globalMainPresenter, mainBottomSheetController, mainScreenStateController, schedulerProvider)
        }
        /**
         * Built through ProfileFactory.newInstance. Only the main presenter takes it.
         */
        private val deeplinkHandler: app.deeplink.DeeplinkHandler by lazy {
            order.deeplink.ProfileFactory.newInstance(gpsLocationRepository, reverseGeocoderInteractor, orderInteractor, preparingOrderPresenter, tariffsInteractor, deeplinkParser)
        }
        /**
         * The object built here is a MainPresenterImpl. The tracking list's cancel action casts to
         * that class, so building anything else here would make that cast fail at run time. A new
         * MenuController and DriverSearchProgressBarController are created inside this lazy.
         */
        private val orderScreenPresenter: app.order.main.OrderScreenPresenter by lazy {
            com.zennomex.presentation.main.mainfragment.root.MainPresenterImpl(globalMainPresenter, mainScreenStateController,
                mainmenu2.MenuController(mainScreenStateController, mainControlsVisibilityController, mainMenuPresenter, schedulerProvider),
                mainControlsVisibilityController, orderInteractor, preparingOrderPresenter, activeOrdersInteractor, cancelOrderInteractor, tariffsInteractor,
                addressPickerEvents, mainBottomSheetController, app.bratenor.DriverSearchProgressBarController(orderInteractor, appPreferences, citySettingsInteractor),
                appNotificationController, appNotificationFactory, resources, deviceHelper, appPreferences, priceFormatter, curtainFeatureToggle,
                orderStatusPresenter, regionsInteractor, orderFinishedDataFactory, personalAccountInteractor,
                app.inappupdate.InAppUpdateInteractor(appUpdateRepository), deeplinkHandler, profileSettings, permissionsManager, citySettingsInteractor,
                createOrderInteractor, orderAccelerationInteractor, apiErrorMessages, messagingProcessor, cameraMoveEventSource, appEventTracker)
        }
        private val truckOrderTimerInteractor: app.order.timer.TruckOrderTimerInteractorImp by lazy { app.order.timer.TruckOrderTimerInteractorImp() }
        // app.history.HistoryOrderMapper needs bindings that no class of the tree provides yet: app.address.AddressFormatter
        private val historyOrderMapper: app.history.HistoryOrderMapper by lazy {
            // A new DateRangeFormatter is made here. The chat message mappers below each make
            // their own.
            app.history.HistoryOrderMapper(resources, app.service.di.DateRangeFormatter(resources), priceFormatter, timeZoneResolver, addressFormatter, featureToggleStore)
        }
        // = orderrepository.OrderListRepository = app.order.repository.OrderDataRepository (ActiveOrdersInteractorImp, CancelOrderInteractorImp, HistoryOrdersInteractorImp)
        private val orderListRepository: order.repository.HistoryOrdersRepository by lazy {
            // The OrderPriceCache is created inside this lazy and can be reached only through the
            // repository.
            order.repository.HistoryOrdersRepository(httpClient, serviceSource, regionsInteractor, crossCityChecker, timeZoneResolver, app.order.cache.OrderPriceCache(context))
        }
        private val historyOrdersInteractor: order.OrderRepository by lazy {
            // Takes activeOrdersInteractor, whose chain does not take historyOrdersInteractor
            // back, so the two do not form a cycle.
            order.HistoryOrdersInteractorImp(orderListRepository, orderSignalsRepository, enableable, activeOrdersInteractor, orderEvents, crossCityChecker, loggerInstance)
        }
        private val orderAccelerationInteractor: app.order.interactor.OrderAccelerationInteractor by lazy {
            // Takes both the active and the history order interactors. AcceleratorPrefs and its
            // repository are created here.
            app.order.interactor.OrderAccelerationInteractorImp(
                activeOrdersInteractor, historyOrdersInteractor, orderEvents, orderSignalsRepository,
                app.order.repository.OrderAccelerationRepository(httpClient, extendedServiceSource), bankCardsInteractor,
                app.order.prefs.AcceleratorPrefs(context), loggerInstance
            )
        }
        private val addressSuggestions: app.suggestions.AddressSuggestionsInteractor by lazy {
            // FavoriteOrdersInteractorImp, its repository and PreparingOrderServiceProvider are
            // created here and can be reached only through this interactor.
            app.suggestions.AddressSuggestionsInteractorImp(
                lastAddressesInteractor,
                favoriteAddressesInteractor,
                allevex.FavoriteOrdersInteractorImp(app.factory.FavoriteOrdersRepository(httpClient, addressesResourceUtils, serviceSource)),
                tariffsInteractor, activeOrdersInteractor, historyOrdersInteractor, service.PreparingOrderServiceProvider(preparingOrderPresenter)
            )
        }
        private val lastAddressesInteractor: cyralia.LastAddressesInteractor by lazy {
            // LastAddressesDatabase.create runs once, inside this lazy.
            cyralia.LastAddressesInteractorImp(
                app.cyralia.LastAddressesRepository(tgf.core.last.addresses.data.db.LastAddressesDatabase.create(context)),
                activeOrdersInteractor, historyOrdersInteractor
            )
        }
        private val fulltextAddressSearchInteractor: address.search3.FulltextAddressSearchInteractor by lazy {
            // Shares addressRepository, geocoder and placeInfo with reverseGeocoderInteractor.
            address.search3.FulltextAddressSearchInteractorImp(addressRepository, geocoder, placeInfo, serviceSource)
        }
        /**
         * Only the main map fragment takes this builder.
         */
        private val routeDataBuilder: app.route.RouteDataBuilder by lazy { app.route.RouteDataBuilder(markerIcons, app.map.provider.GoogleMapProviderFactory()) }
        /**
         * The PreparingOrderPresenter binding is PreparingOrderInteractorImp, with twenty
         * collaborators. Screens that read or change the order being prepared all share this one
         * instance; DestinationDataPresenterImpl, for one, reads its addresses and options and
         * writes reordered addresses back.
         */
        private val preparingOrderPresenter: app.order.preparing.PreparingOrderPresenter by lazy { app.order.preparing.PreparingOrderInteractorImp(
                    calculationInteractor,
                    paymentsInteractor,
                    businessCardsInteractor,
                    tariffsInteractor,
                    citySettingsInteractor,
                    truckSettingsInteractor,
                    optionsInteractor,
                    optionRules,
                    paymentValidator,
                    regionsInteractor,
                    promoInteractor,
                    loggerInstance,
                    etaCalculator,
                    tariffOrderParams,
                    restrictedZonesInteractor,
                    reverseGeocoderInteractor,
                    timeZoneResolver,
                    consultationStorage,
                    tariffLimitProvider,
                    activeOrdersSource
                ) }
        /**
         * Only preparingOrderPresenter takes this.
         */
        private val tariffOrderParams: app.order.mapping.TariffOrderParams by lazy { dependencyModule.provideTariffOrderParams() }
        /**
         * CardNumberPrefs and PromoRepository are created inside this lazy.
         */
        private val promoInteractor: promo.interactor.PromoInteractor by lazy { promo.interactor.PromoInteractor(
                    personalAccountInteractor,
                    promo.repository.PromoRepository(httpClient, serviceSource),
                    payment.storage.CardNumberPrefs(context)
                ) }
        /**
         * Shared by etaCalculator and the accelerator's ETA adapter, so both use one routing
         * repository.
         */
        private val routingRepository: app.driver.RoutingRepository by lazy { app.driver.RoutingRepository(httpClient, serviceSource) }
        /**
         * A second routing repository is created here alongside the shared routingRepository.
         */
        private val etaCalculator: app.driver.eta.EtaCalculator by lazy { app.driver.eta.ETAInteractorImp(
                    cityTariffSource,
                    routingRepository,
                    app.driver.DgisRoutingRepository(httpClient, serviceSource),
                    loggerInstance
                ) }
        /**
         * Shared by trackingOrderInteractor and activeOrdersInteractor.
         */
        private val trackingRepository: app.order.repository.TrackingRepository by lazy { app.order.repository.TrackingRepository(
                    httpClient,
                    extendedServiceSource,
                    crossCitySettingsInteractor
                ) }
        /**
         * The OrderRepository binding is OrderInteractorImp over the preparing, tracking and
         * active order interactors. DestinationDataPresenterImpl subscribes to its
         * observeOrderEvents(), and the application receives it as routeInteractor.
         */
        private val orderInteractor: app.order.domain.OrderRepository by lazy { app.order.domain.OrderInteractorImp(
                    preparingOrderPresenter,
                    trackingOrderInteractor,
                    activeOrdersInteractor,
                    orderEvents,
                    crossCityChecker,
                    loggerInstance,
                    timeZoneResolver
                ) }
        // = app.order.repository2.OrderRepository = signaling.SignalsSource = app.order.repository2.SignalsInteractor
        private val orderSignalsRepository by lazy { app.factory.bundle.SignalsInteractorImp(signals.SignalsRepository(httpClient,
            serviceSource), app.adapter.AuthRepositoryImpl(userSettings), taggedLogger) }
        /**
         * Only trackingOrderInteractor takes this.
         */
        private val paidWaitingInteractor: app.order.timer.PaidWaitingInteractorImp by lazy {
            app.order.timer.PaidWaitingInteractorImp(tariffsInteractor, citySettingsInteractor, loggerInstance)
        }
        /**
         * Shared by activeOrdersInteractor, orderInteractor and the orders logout interactor.
         */
        private val trackingOrderInteractor: activeorders.OrderStateStore by lazy { activeorders.TrackingOrderInteractorImp(
                    trackingRepository,
                    orderSignalsRepository,
                    etaCalculator,
                    loggerInstance,
                    paidWaitingInteractor,
                    truckOrderTimerInteractor,
                    orderEvents,
                    orderDetailsProvider
                ) }
        /**
         * Shared by activeOrdersInteractor, the order counter presenter and the orders view model.
         */
        private val activeOrdersDiffWatcher by lazy { activeorders.ActiveOrdersDiffWatcher(loggerInstance) }
        /**
         * Shared by many interactors and presenters. Its chain builds the tracking interactor, ETA
         * and signals.
         */
        private val activeOrdersInteractor: activeorders.ActiveOrdersRepository by lazy { activeorders.ActiveOrdersInteractorImp(
                    trackingOrderInteractor,
                    orderListRepository,
                    trackingRepository,
                    orderSignalsRepository,
                    enableable,
                    activeOrdersDiffWatcher,
                    orderEvents,
                    crossCityChecker,
                    loggerInstance
                ) }
        /**
         * Only the nearest cars tracker and its repository take this adapter.
         */
        private val regionsAdapter: app.tariff2.CityServiceProvider by lazy { dependencyModule.provideRegionsAdapter(citySettingsInteractor, regionsInteractor) }
        /**
         * Shared by the map address picker presenter and the main map presenter.
         */
        private val nearestCarsTracker: app.driver.eta.EtaTracker by lazy { app.driver.eta.NearestCarsInteractorImp(
                    app.driver.NearestCarsRepository(httpClient, serviceSource, regionsAdapter), regionsAdapter, loggerInstance
                ) }
        /**
         * gpsLocationRepository is passed twice: once to the place repository created here and
         * once to the provider itself.
         */
        private val locationProvider: app.location.LocationProvider by lazy { app.location.LocationProviderImpl(
                    app.location2.LocationPlaceRepositoryImpl(location6.PrefsLatLngProvider(appPreferences), citySettingsInteractor,
                        app.di.bindings.ErrorReporter(core3ErrorLogger), deviceUtils, app.session.TextPair(), gpsLocationRepository,
                        app.core3.SchedulerProviderImpl),
                    gpsLocationRepository
                ) }
        /**
         * Shared by the driver chat, tracking, history, accelerator and blacklist code.
         */
        private val driverInteractor: app.driver.eta.DriverInteractor by lazy { app.driver.eta.DriversInteractorImp(
                    app.driver.DriversRepository(httpClient, serviceSource)
                ) }
        // its orderInteractor (app.order.domain.OrderInteractorImp) is still unbound: building the watcher throws until it is
        private val orderForegroundNotificationWatcher: com.zennomex.service.activeorder.OrderForegroundNotificationWatcher by lazy {
            // One watcher is shared by the active order worker, the service and the application.
            ActiveOrderModule.createActiveOrderService(
                context,
                orderInteractor,
                driverInteractor,
                resources,
                priceFormatter,
                appLifecycleObservable,
                loggerInstance,
                appPreferences
            )
        }
        /**
         * Only getDependencySource() returns this.
         */
        private val addressPickerNavigator: address.AddressPickerNavigator by lazy { com.zennomex.presentation.search.searchaddress.SearchAddressLauncher(loggerInstance) }
        /**
         * One holder is shared by addressPickerEvents and smartAddressInteractor.
         */
        private val addressPickerResultHolder: app.addresspicker2.AddressPickerResultHolder by lazy { app.addresspicker5.AddressPickerRepositoryImpl() }
        /**
         * The events adapter over the shared result holder. Presenters that react to address picks
         * take this instance.
         */
        private val addressPickerEvents: app.addresspicker4.AddressPickerEvents by lazy { addresspicker2.AddressPickerRepositoryAdapter(addressPickerResultHolder) }
        // app.di.settings.FavoriteAddressesInteractorImpl needs bindings that no class of the tree provides yet: favorite.addresses.repository.FavoriteAddressesRepository
        private val favoriteAddressesInteractor: app.di.settings.FavoriteAddressesInteractor by lazy {
            // The repository is created inside this lazy. The same interactor is also returned by
            // getPaymentsRouter().
            app.di.settings.FavoriteAddressesInteractorImpl(favorite.addresses.repository.FavoriteAddressesRepository(httpClient, serviceSource))
        }
        /**
         * OrderRateCache and RatingRepository are created here.
         */
        private val orderRatingInteractor: app.order.interactor.OrderRatingInteractor by lazy { app.order.interactor.RatingInteractorImp(
                    order.repository.RatingRepository(httpClient, profileSettings, serviceSource), app.order.cache.OrderRateCache(context), orderEvents
                ) }
        /**
         * OrderTipsCache and TipsRepository are created here. The same interactor goes to the
         * rating code and to orderTipsInteractor().
         */
        private val orderTipsInteractor: app.order.interactor.OrderTipsInteractor by lazy { app.order.interactor.OrderTipsInteractorImp(
                    order.repository.TipsRepository(httpClient, serviceSource), bankCardsInteractor, app.order.cache.OrderTipsCache(context)
                ) }
        /**
         * Only the navigator provision returns this.
         */
        private val rateDialogIntentFactory: ratedialog.RateDialogIntentFactory by lazy { orders.navigation.MainActivityIntentFactory() }
        private val dialogShower: app.injection.DialogShower by lazy { app.rating.di.DialogNavigator() }
        /**
         * Built from resources only. The InformationFragment presenter and
         * informationScreenInteractor() share it.
         */
        private val informationScreenInteractor: app.infoscreen2.InformationScreenInteractor by lazy { app.infoscreen2.InformationScreenInteractorImpl(resources) }
        /**
         * Shared by the history info presenter, the tracking buttons and getDispatchers().
         */
        private val orderReceiptInteractor: app.order.interactor.OrderReceiptInteractor by lazy { app.order.interactor.OrderActionsImp(
                    app.order.repository.OrderActionsRepository(httpClient, extendedServiceSource)
                ) }

        /**
         * The worker and the service receive the same resources, notificationFactory and watcher.
         */
        private val activeOrderInjector = object : app.injection4.ActiveOrderInjector {
            override fun injectNotificationWorker(worker: com.zennomex.service.activeorder.ActiveOrderNotificationWorker) {
                worker.resourceUtils = resources
                worker.notificationManager = notificationFactory
                // worker.tracker (app.informationscreen.di.OrderService): no binding yet for app.cache2.CacheValidator<JSONObject>, app.di.factories.RouteRepository, app.di.factories.RoutingRepository, app.factory.bundle.SignalsInteractorImp, app.httpclient.HttpClient2, app.order.OrderTimingCheck, app.order.timer.PaidWaitingInteractor, app.settings.repository.SettingsRepository, order.converter.OrderDataProvider, order.repository.HistoryOrdersRepository, order.repository.TrackingRepository, params.ClientSettings, params.RequestsSpecificParams, preparing.PreparingOrderInteractor, signals.repository.SignalsRepository, tariff.source.TariffSelectionSource
                worker.orderForegroundWatcher = orderForegroundNotificationWatcher
            }
            override fun injectActiveOrderService(service: com.zennomex.service.activeorder.ActiveOrderService) {
                service.resourceUtils = resources
                service.notificationManager = notificationFactory
                // service.tracker (app.informationscreen.di.OrderService): no binding yet for app.cache2.CacheValidator<JSONObject>, app.di.factories.RouteRepository, app.di.factories.RoutingRepository, app.factory.bundle.SignalsInteractorImp, app.httpclient.HttpClient2, app.order.OrderTimingCheck, app.order.timer.PaidWaitingInteractor, app.settings.repository.SettingsRepository, order.converter.OrderDataProvider, order.repository.HistoryOrdersRepository, order.repository.TrackingRepository, params.ClientSettings, params.RequestsSpecificParams, preparing.PreparingOrderInteractor, signals.repository.SignalsRepository, tariff.source.TariffSelectionSource
                service.orderForegroundWatcher = orderForegroundNotificationWatcher
            }
        }

        /** The passenger phone screens' presenter: the sheet and the dialog each get their own. */
        private fun newAddPassengerPresenter() = com.zennomex.presentation.main.mainfragment.passenger.add.presenter.AddPassengerPresenterImpl(
            authInteractor, contactsInteractor, passengerSelectionInteractor, preparingOrderPresenter, context, curtainManager, resources, curtainFeatureToggle,
            appNotificationController, appNotificationFactory
        )

        /** The order comment's presenter: the dialog and the fragment each get their own. */
        private fun newOrderCommentPresenter() =
            app.ordercomment.OrderCommentPresenter(preparingOrderPresenter, resources, curtainManager, tariffOptionsSelection, curtainFeatureToggle, schedulerProvider)

        /**
         * Used by the address picker and search injectors, each passing its own session router, so
         * the map picker navigates within that session. Each call builds a new
         * MapAddressPickerPresenter with new mode, minutes and pin controllers. The interactors
         * and repositories it gets are the singletons.
         */
        private fun injectAddressPickerFragment(fragment: map.addresspicker.AddressPickerFragment, router: GlobalResultRouter) {
            fragment.presenter = addresspicker.map.MapAddressPickerPresenter(
                locationProvider, addressPickerEvents, reverseGeocoderInteractor, app.coupon.factory.MapModeController(),
                app.coupon.factory.MinutesStateController(core3Resources), app.coupon.factory.PinStateController(), router,
                systemActionsHelper, deviceUtils, core3Resources, nearestCarsTracker, etaCalculator, preparingOrderPresenter,
                app.helpers.OrderMapStateFactory(activeOrdersInteractor, preparingOrderPresenter, citySettingsInteractor, tariffsInteractor),
                addressFormatter, restrictedZonesInteractor, appNotificationController, appNotificationFactory
            )
            fragment.analytics = appEventTracker
            fragment.resourceUtils = core3Resources
            fragment.appUtils = systemActionsHelper
            // A new map initializer is created for each fragment.
            fragment.mapInitializer = map.factory.MapServices.createLoggingMapFactory(context)
            // A new resolver is created for each fragment here, whereas other fragments get the
            // shared featureOverrideResolver.
            fragment.uiDecorationManager = app.config.ConfigurationModeResolver(appConfigurationInteractor, featureToggles)
        }

        // One injector per picker session (AppComponentHolder keeps it until the picker activity finishes), so the
        // session's repository and interactor start fresh each time.
        private fun newAddressPickerInjector() = object : app.injection4.AddressPickerInjector {
            // The picker's own navigation: its router and navigator holder share one Cicerone.
            private val cicerone = com.github.terrakok.cicerone.Cicerone.create(GlobalResultRouter(resultRouter))
            // Cicerone.create keeps the router it is given, so this is the GlobalResultRouter
            // wrapper above. Commands from this session's screens go to the navigator set on this
            // Cicerone's holder.
            private val router = cicerone.router
            // A lazy inside the injector object, so there is one repository per picker session.
            // The activity and addressPickerInteractor below get the same one.
            private val addressPickerRepository: app.addresspicker3.AddressPickerRepository by lazy {
                app.addresspicker3.AddressPickerRepositoryImpl(orderInteractor, preparingOrderPresenter, gpsLocationRepository, favoriteAddressesInteractor, addressSuggestions, addressFormatter)
            }
            // One per session, shared by the addresses editor presenter and the picker presenter.
            private val addressPickerInteractor: address.picker.SearchAddressView by lazy {
                address.picker.AddressPickerInteractorImpl(
                    addressPickerEvents, lastAddressesInteractor, preparingOrderPresenter, fulltextAddressSearchInteractor, addressPickerRepository,
                    gpsLocationRepository, citySettingsInteractor, resources, addressesResourceUtils, errorLoggerInstance, placeInfo
                )
            }
            override fun injectSearchFragment(fragment: map.addresspicker.AddressPickerFragment) {
                injectAddressPickerFragment(fragment, router)
            }
            override fun injectAddressesEditorFragment(fragment: com.zennomex.presentation.search.addresspicker.addresseseditor.view.AddressesEditorFragment) {
                // A new presenter for each fragment, over this session's addressPickerInteractor.
                fragment.presenter = app.address.picker2.AddressPickerPresenter(addressPickerInteractor, schedulerProvider)
                fragment.resourceUtils = resources
                fragment.addressUtils = addressesResourceUtils
            }
            override fun injectPickerFragment(fragment: address.search.view.SearchAddressFragment) {
                fragment.presenter = com.zennomex.presentation.search.addresspicker.presenter.AddressPickerPresenterImpl(
                    addressPickerInteractor, addressPickerEvents, preparingOrderPresenter, router, schedulerProvider, resources,
                    errorLoggerInstance, appEventTracker, restrictedZonesInteractor, appNotificationController, appNotificationFactory
                )
                fragment.resourceUtils = resources
                fragment.addressFormatter = addressFormatter
            }
            override fun injectAddressPickerActivity(activity: com.zennomex.presentation.search.addresspicker.AddressPickerActivity) {
                activity.addressPickerRepository = addressPickerRepository
                activity.router = router
                // The activity sets its navigator on this wrapper around the session's own holder,
                // so commands from this session's router reach that activity's navigator.
                activity.navigatorHolder = DelegatingNavigatorHolder(cicerone.getNavigatorHolder())
                activity.analytics = appEventTracker
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
        }

        private val authInjector = object : app.injection4.AuthInjector {
            override fun injectReferralPresenter(presenter: com.zennomex.presentation.auth.referral.ReferralCodeFragment) {
                // A javax.inject.Provider lambda: nothing is built here, and each get() creates a
                // new ReferralCodeViewModel from the shared singletons. How often get() is called
                // is up to the fragment.
                presenter.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.auth.referral.ReferralCodeViewModel(
                    piramideInteractor,
                    resources,
                    appNotificationFactory,
                    appNotificationController,
                    apiErrorMessages
                ) }
                presenter.router = resources
                presenter.appPrefs = appPreferences
                presenter.errorLogger = errorLoggerInstance
            }
            override fun injectAuthActivity(activity: com.zennomex.presentation.auth.AuthActivity) {
                // AuthActivity gets the global resultRouter and navigatorHolder, not a per-session
                // Cicerone.
                activity.router = resultRouter
                activity.navigatorHolder = navigatorHolder
                activity.analytics = appEventTracker
                activity.appPrefs = appPreferences
                activity.smsRetrieverClient = smsRetrieverClient
                activity.permissionsProvider = permissionsManager
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectPhoneInputFragment(fragment: com.zennomex.presentation.auth.phoneinput.PhoneInputFragment) {
                // Each get() builds a new view model. smsRetrieverClient and bitmapSaver are the
                // singletons shared with the activity and the code screen.
                fragment.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.auth.phoneinput.PhoneInputViewModel(
                    resultRouter,
                    appEventTracker,
                    authInteractor,
                    smsRetrieverClient,
                    bitmapSaver,
                    authSettingsStore,
                    permissionsManager,
                    appPreferences,
                    apiErrorMessages,
                    profileSettings,
                    analyticsService,
                    appNotificationController,
                    appNotificationFactory,
                    deviceHelper,
                    resources
                ) }
                fragment.resourceUtils = resources
                fragment.errorLogger = errorLoggerInstance
                fragment.featureToggles = appNotificationFactory
                fragment.appPrefs = appPreferences
                fragment.codeInputHelper = permissionsManager
            }
            override fun injectCaptchaPresenter(presenter: com.zennomex.presentation.auth.captcha.CaptchaFragment) {
                // Each get() builds a new CaptchaViewModel over the shared authInteractor and
                // authSettingsStore.
                presenter.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.auth.captcha.CaptchaViewModel(
                    resultRouter,
                    authInteractor,
                    authSettingsStore,
                    appNotificationController,
                    appNotificationFactory,
                    deviceHelper,
                    resources
                ) }
                presenter.resourceProvider = resources
                presenter.appPrefs = appPreferences
            }
            override fun injectCodePresenter(presenter: com.zennomex.presentation.auth.code.CodeFragment) {
                // Each get() builds a new CodeViewModel, which receives the Application directly
                // along with the shared auth objects.
                presenter.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.auth.code.CodeViewModel(
                    application,
                    resultRouter,
                    appEventTracker,
                    authInteractor,
                    bitmapSaver,
                    authSettingsStore,
                    apiErrorMessages,
                    profileSettings,
                    featureToggleStore,
                    analyticsService,
                    appNotificationController,
                    appNotificationFactory,
                    deviceHelper,
                    resources
                ) }
                presenter.appScreenStarter = appScreenStarter
                presenter.authNavigator = resources
                presenter.errorLogger = errorLoggerInstance
                presenter.appNotificationBuilder = appNotificationFactory
                presenter.appPrefs = appPreferences
                presenter.appNotificationController = appNotificationController
            }
        }

        /**
         * The coupons injector keeps no per-screen state: each injection builds a new presenter
         * over the shared promoInteractor, promoTracker and notification pair.
         */
        private val couponsInjector = object : app.injection4.CouponsInjector {
            override fun injectPromoCodeFragment(fragment: promocode.PromoCodeFragment) {
                fragment.presenter = com.zennomex.presentation.coupon.addpromo.presenter.AddPromoPresenterImpl(
                    promoInteractor,
                    resultRouter,
                    deviceHelper,
                    resources,
                    errorLoggerInstance,
                    appNotificationController,
                    appNotificationFactory,
                    promoTracker,
                    priceFormatter
                )
                fragment.resourceUtils = resources
            }
            override fun injectPromoCodesFragment(fragment: promocodes.ui.PromoCodesFragment) {
                fragment.presenter = app.notifications.PromoCodesPagePresenter(
                    promoInteractor, priceFormatter, resources, appNotificationController, appNotificationFactory, promoTracker, tariffsInteractor
                )
                fragment.resourceUtils = resources
                // A new tracker object is created for each fragment.
                fragment.tracker = trackers.AppMetricaTracker()
            }
            override fun injectDiscountContainer(view: com.zennomex.presentation.coupon.discountcontainer.view.DiscountContainer) {
                view.resourceUtils = resources
                // A new router is created for each view.
                view.couponsScreenStarter = com.zennomex.presentation.coupon.PromoCodeRouterImpl()
                view.presenter = app.discount.DiscountContainerPresenter(
                    promoTracker, priceFormatter, promoInteractor, preparingOrderPresenter, resources, appNotificationController, appNotificationFactory,
                    tariffsInteractor
                )
            }
            override fun injectCouponInfoFragment(fragment: coupon.info.CouponInfoFragment) {
                fragment.presenter = com.zennomex.presentation.coupon.bscouponinfo.presenter.CouponInfoBsPresenterImpl(
                    appNotificationController, appNotificationFactory, resources, tariffsInteractor, citySettingsInteractor, crossCitySettingsInteractor,
                    promoInteractor, preparingOrderPresenter
                )
                fragment.resourceUtils = resources
                fragment.priceFormat = priceFormatter
                fragment.promoDependency = tariffsInteractor
                fragment.cityProvider = crossCitySettingsInteractor
                fragment.citySettingsInteractor = citySettingsInteractor
            }
            override fun injectDiscountPagerFragment(fragment: com.zennomex.presentation.coupon.discountpager.view.DiscountPagerFragment) {
                fragment.tracker = flowNavigator
                fragment.presenter = com.zennomex.presentation.coupon.discountpager.presenter.DiscountPagerPresenterImpl(
                    resultRouter,
                    promoInteractor,
                    schedulerProvider,
                    appPreferences,
                    promoTracker
                )
                fragment.resourceUtils = resources
            }
            override fun injectPromotionsFragment(fragment: renleto.PromotionsFragment) {
                fragment.presenter = stream.ObjectStreamImpl()
                fragment.resourceUtils = resources
            }
            override fun injectCouponsActivity(activity: com.zennomex.presentation.coupon.CouponsActivity) {
                activity.router = resultRouter
                activity.navigatorHolder = navigatorHolder
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
        }

        /**
         * Each fragment gets a new presenter, MessageMapper, DateRangeFormatter and
         * DriverChatRepository. chatStateController and chatMessagesController are the singletons
         * the messaging processor also receives, so the chat screen and the processor share them.
         */
        private val driverChatInjector = object : app.injection4.DriverChatInjector {
            override fun injectDriverChatFragment(fragment: com.zennomex.presentation.chat.driver.view.DriverChatFragment) {
                fragment.resourceUtils = resources
                fragment.picasso = picassoInstance
                fragment.appUtils = deviceHelper
                fragment.toolbarIcon = featureToggles
                fragment.analytics = appEventTracker
                fragment.presenter = app.garlalia.presenter.DriverChatPresenterImpl(driverInteractor,
                    app.chat.list.MessageMapper(resources, app.service.di.DateRangeFormatter(resources)),
                    chat.driver2.DriverChatRepository(httpClient, timeZoneResolver, serviceSource), chatStateController,
                    chatMessagesController, orderSignalsRepository, loggerInstance, resources, errorLoggerInstance, appUtils,
                    appNotificationController, appNotificationFactory, timeZoneResolver)
            }
            override fun injectDriverChatActivity(activity: com.zennomex.presentation.chat.driver.view.GarlaLiaActivity) {
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
        }

        /**
         * One renderer is shared by the history order fragment and the history order info
         * fragment.
         */
        private val historyOrderMapHelper: app.order.map.OrderMapRenderer by lazy { app.order.map.OrderMapRenderer(tariffsInteractor, markerIcons) }
        private val historyInjector = object : app.injection4.HistoryInjector {
            override fun injectHistoryOrdersActivity(activity: com.zennomex.presentation.historyorder.list.view.HistoryOrdersActivity) {
                activity.resourceUtils = resources
                // A new entry presenter with a new MainControlAnalytics for each activity.
                activity.presenter = historyorders.HistoryOrdersEntryPresenter(analytics.MainControlAnalytics(analyticsService))
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectHistoryOrderReceiptActivity(activity: com.zennomex.presentation.historyorder.receipt.HistoryOrderReceiptActivity) {
                activity.cmAppNotificationHelper = appNotificationPresenter
                activity.navigatorHolder = navigatorHolder
            }
            override fun injectHistoryOrderFragment(fragment: app.orderhistory.HistoryOrderFragment) {
                // A new presenter for each fragment, sharing snapshotHolder with the info
                // presenter.
                fragment.presenter = historyorders.HistoryOrdersPresenter(
                    historyOrdersInteractor, snapshotHolder, resources, deviceHelper, errorLoggerInstance, historyOrderMapper,
                    preparingOrderPresenter, cancelOrderInteractor, driverPhoneProvider
                )
                fragment.historyOrderMapHelper = historyOrderMapHelper
                fragment.resourceUtils = resources
                fragment.priceFormat = priceFormatter
                fragment.featureToggleStore = featureToggleStore
            }
            override fun injectHistoryOrderInfoFragment(fragment: com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoFragment) {
                // Each fragment gets a new AppNotificationSourceImpl backed by a new
                // InAppNotificationStoreImpl, and its own app.notification2 factory rather than
                // the shared appNotificationFactory.
                fragment.presenter = historyorder.info.presenter.HistoryOrderInfoPresenterImpl(
                    historyOrdersInteractor, snapshotHolder, preparingOrderPresenter, deviceHelper, core3Resources, errorLoggerInstance,
                    cancelOrderInteractor, driverPhoneProvider, driverInteractor, historyOrderMapper,
                    app.di.AppNotificationSourceImpl(app.di.singletons.InAppNotificationStoreImpl(), appPreferences, deviceUtils),
                    app.notification2.AppNotificationFactory(deviceUtils, core3Resources),
                    rating.DefaultRatingViewStateFactory(core3Resources, app.device.AppPriceFormatter(priceFormatter), orderTipsInteractor),
                    orderReceiptInteractor, orderRatingInteractor, orderTipsInteractor, driverRepository, blackListInteractor, apiErrorMessages
                )
                // A second AppPriceFormatter, separate from the one inside the rating view state
                // factory. Both forward to the same priceFormatter.
                fragment.priceFormat = app.device.AppPriceFormatter(priceFormatter)
                fragment.resourceUtils = core3Resources
                fragment.orderFinishedRouter = orderFinishedNavigator
                fragment.ratingScreenLauncher = app.factories.RatingDialogNavigatorImpl()
                fragment.tipsScreenLauncher = app.factories.TipsDialogNavigatorImpl()
                fragment.historyOrderMapHelper = historyOrderMapHelper
                // A new OrderOptionsMapper for each fragment.
                fragment.orderOptionsUtils = app.helpers.OrderOptionsMapper(optionRules, tariffsInteractor, resources, optionsInteractor, priceFormatter, crossCitySettingsInteractor)
                fragment.appNotificationTipsAndRatingFactory = app.factory.models.ToastNotificationFactory()
                fragment.mapConfig = featureToggles
            }
            override fun injectHistoryOrderInfoActivity(activity: com.zennomex.presentation.historyorder.info.view.HistoryOrderInfoActivity) {
                activity.navigatorHolder = navigatorHolder
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectHistoryOrderReceiptFragment(fragment: com.zennomex.presentation.historyorder.receipt.ReceiptFragment) {
                fragment.resourceUtils = resources
            }
        }

        /**
         * Built over orderScreenPresenter, so reading it also builds the main presenter.
         */
        private val mainMapView: app.mainmap.factory.MapView2 by lazy { app.mainmap.factory.MainRouterImpl(orderScreenPresenter) }
        private val mainNavigator: mainnavigator.Navigator by lazy {
            object : mainnavigator.Navigator {
                /**
                 * Reads the string resource on each call and shows it as an error through the
                 * shared controller.
                 */
                override fun showIncorrectPickUp() = appNotificationController.showNotification(
                    appNotificationFactory.createError(resources.getString(com.zennomex.R.string.incorrect_pick_up_address))
                )
            }
        }
        // renders = injects the counter view: its presenter waits for ordersPanelController
        private val orderCounterRenderer: app.ordercounter.OrderCounterRenderer by lazy {
            // Each render() gives the view a new presenter and a new OrdersPanelVisibilityChecker.
            // The presenter takes the shared ordersPanelController.
            object : app.ordercounter.OrderCounterRenderer {
                override fun render(orderCounterView: com.zennomex.presentation.main.ordercounter.view.OrderCounterView) {
                    orderCounterView.presenter = ordercounter.presenter.OrderCounterPresenter(
                        activeOrdersInteractor, mainControlsVisibilityController,
                        orders.panel.OrdersPanelVisibilityChecker(mainControlsVisibilityController, activeOrdersInteractor, orderInteractor),
                        ordersPanelController, mainBottomSheetController, resources, activeOrdersDiffWatcher, orderInteractor
                    )
                }
            }
        }

        /** The tracking list's presenter; its view-holder factories by view type, its item actions by item id. */
        private fun newTrackingOrderPresenter(router: app.address.navigation.AddressPickerNavigator): porters.view.TrackingOrderPresenter {
            // Made once per call and given both to the title row's presenter and to the tracking
            // presenter, so the row and the list share one controller.
            val orderTitleController = app.main.controller.OrderTitleController(orderInteractor, core3Resources, appPreferences)
            // As with the title controller, the same instance feeds the progress row and the
            // tracking presenter.
            val driverSearchProgressBarController = app.bratenor.DriverSearchProgressBarController(orderInteractor, appPreferences, citySettingsInteractor)
            // The trip's rating, tips and rating title rows share the presenter's finish state and tips choice.
            val finishHolder = app.factory.core.OrderFinishRepositoryImpl()
            // Adapts finishHolder to the OrderFinishRepository contract; each method forwards to
            // the matching holder method. The rating title, rating and tips rows and the change
            // rate action share this one adapter.
            val finishRepository = object : app.rating.result.OrderFinishRepository {
                override fun finishFlow() = finishHolder.getFinishState()
                override fun ratingFlow() = finishHolder.getRatingFlow()
                override suspend fun emitRating(rating: Int) = finishHolder.submitRating(rating)
                override suspend fun emitFinish(entity: com.zennomex.feature.rating.domain.entity.OrderFinishEntity) = finishHolder.publishFinish(entity)
            }
            // Shared by the tips row presenter and the tracking presenter, so the tips choice made
            // in the row is the one the presenter holds.
            val tipsSelectionHolder = tips.TrackingOrderTipsSelectionHolderImpl()
            // Keys are view types. mapOf keeps only the last pair for a repeated key, so each
            // number must appear once. A view type missing here has no factory in this map.
            val factories = mapOf<Int, ui.recycler.DelegateAdapterItem.ViewHolderFactory>(
                0 to order.title.TitleViewHolderFactory(app.order.tracking.OrderTitlePresenter(orderTitleController)),
                2 to app.horizontalprogress.HorizontalProgressViewHolderFactory(
                    app.di.factory.DriverSearchPresenter(driverSearchProgressBarController, app.core3.SchedulerProviderImpl)),
                5 to app.rating.list.PrimaryViewHolderFactory(),
                14 to ui.commonelement.CommonElementViewHolderFactory(
                    app.inappnotification.AppNotificationPresenter(appNotificationController, schedulerProvider), appNotificationFactory),
                16 to app.rating.list.SecondaryViewHolderFactory(),
                1 to driver.ComplimentViewFactory(app.driver2.DriverPresenterImpl(driverInteractor, orderInteractor, networkStateManager, schedulerProvider)),
                9 to io.SubtitleViewHolderFactory(app.order.subtitle.OrderSubtitlePresenter(orderInteractor, resources, priceFormatter)),
                12 to app.driverinfo.DriverCarInfoViewHolderFactory(
                    app.driver.info.DriverInfoPresenter(driverInteractor, orderInteractor, networkStateManager, schedulerProvider)),
                4 to mainbuttons.ButtonActionsViewHolderFactory(app.mivotro.ButtonActionsPresenter(
                    chatMessagesController, orderInteractor, orderReceiptInteractor, driverPhoneProvider, mainScreenStateController,
                    resources, deviceHelper, appPreferences, driverInteractor, globalMainPresenter, featureToggles)),
                8 to chat.driver.ChatWithDriverViewHolderFactory(app.chat.badge.ChatBadgePresenterImpl(orderInteractor, chatMessagesController)),
                11 to app.common.titleitem.TitleElementViewHolderFactory(app.ordertitle.OrderTitlePresenter(orderInteractor, resources)),
                13 to app.jalvovo.AcceleratorButtonViewHolderFactory(object : app.core.mvp.BasePresenter<app.jalvovo.AcceleratorButtonView>(), onboarding.presenter.OnboardingPresenter {}),
                15 to app.ui.item.ItemViewHolderFactory(app.services.factory.TrackingOrderRatingTitlePresenter(finishRepository, orderInteractor, resources)),
                6 to rating.view.RatingViewHolderFactory(rating.TrackingOrderRatingPresenter(finishRepository)),
                7 to app.selection.TipViewHolderFactory(rating2.TrackingOrderTipsPresenterImpl(app.rating.TipItemsBuilder(), finishRepository, tipsSelectionHolder))
            )
            // Keys are list item ids, and any two equal ids would collapse into one entry. The ids
            // taken from ButtonActionsItem and ChatWithDriverItem must not equal the string keys.
            val actions = mapOf<String, app.orderactions.OrderActionHandler>(
                "cancel_order_item" to object : app.orderactions.OrderActionHandler {
                    // This cast holds only because orderScreenPresenter is built as
                    // MainPresenterImpl.
                    override fun handle(fragment: androidx.fragment.app.Fragment, listItem: list.ListItem, order: tgf.core.order.domain.entity.TGFOrder?, viewType: Int, viewId: Int) =
                        (orderScreenPresenter as com.zennomex.presentation.main.mainfragment.root.MainPresenterImpl).prepareCancelOrder()
                },
                "info_about_trip_item" to app.orderactions.OpenOrderDetailsAction(appEventTracker),
                "add_order_item" to app.orderactions.ChatAnalyticsAction(orderInteractor, appEventTracker),
                app.items.ButtonActionsItem.ITEM_ID to app.orderactions.ChatWithDriverAction(),
                app.items.ChatWithDriverItem.ITEM_ID to app.orderactions.DriverChatAction(),
                "emergency_item" to app.orderactions.CityAlertAction(citySettingsInteractor, deviceHelper),
                "accelerator_button_item" to app.orderactions.ShowOrderSheetAction(mainBottomSheetController),
                "change_rate_item" to app.orderactions.OpenRatingAction(finishRepository, featureFlags, mainBottomSheetController)
            )
            // The presenter gets the same finishHolder and tipsSelectionHolder as the rows, plus a
            // new OrderRatingResultHolderImpl and CityPricingCalculator for each call.
            return com.zennomex.presentation.main.mainfragment.trackingorder.presenter.TrackingOrderPresenterImpl(
                factories, actions, app.order.items.ScreenItemsFactory(), orderInteractor, addressPickerEvents, orderTitleController,
                mainScreenStateController, mainBottomSheetController, driverSearchProgressBarController, router,
                feature.toggles.ToggleChecker(featureToggleStore), schedulerProvider, resources,
                app.factory.settings.TrackingOrderBottomSheetHeightProvider(core3Resources), driverRepository,
                finishHolder, app.factory.core.OrderRatingResultHolderImpl(),
                tipsSelectionHolder, featureFlags, orderRatingInteractor,
                app.city.settings.CityPricingCalculator(citySettingsInteractor, crossCitySettingsInteractor), orderAccelerationInteractor, priceFormatter,
                citySettingsInteractor, orderTipsInteractor, apiErrorMessages, blackListInteractor, appNotificationFactory, appNotificationController
            )
        }

        /**
         * Each call builds a new presenter with its own OrderOptionsMapper and
         * PorterOptionFormatter, so the bottom sheet and the fragment each get one.
         */
        private fun newOrderOptionsPresenter() = com.zennomex.presentation.main.mainfragment.orderoptions.presenter.OrderOptionsPresenterImpl(
            app.helpers.OrderOptionsMapper(optionRules, tariffsInteractor, resources, optionsInteractor, priceFormatter, crossCitySettingsInteractor),
            mainBottomSheetController, preparingOrderPresenter, tariffsInteractor, optionsInteractor, curtainManager, tariffOptionsSelection, resources,
            curtainFeatureToggle, truckSettingsInteractor, app.helpers.PorterOptionFormatter(tariffsInteractor, resources), appNotificationController,
            appNotificationFactory
        )

        /** The options curtain's controller (app.curtain) over the live curtain manager: the same calls, the same constants. */
        private val orderOptionsCurtainController = object : app.curtain.ModalCurtainController {
            // valueOf maps the constant by name, so SheetHeightMode and SheetHeight must share
            // constant names. A name missing from SheetHeight throws IllegalArgumentException.
            override fun showModalCurtain(contentFragment: androidx.fragment.app.Fragment, curtainType: app.sheet.SheetHeightMode, curtainId: String) =
                curtainManager.showCurtain(contentFragment, ui.sheet.SheetHeight.valueOf(curtainType.name), curtainId)
            // Forwards the id unchanged to the shared curtainManager.
            override fun hideModalCurtain(curtainId: String) = curtainManager.hideCurtain(curtainId)
            override fun setFooter(view: android.view.View, params: android.view.ViewGroup.LayoutParams?, curtainId: String, overlapCurtainContent: Boolean) =
                curtainManager.setFooter(view, params, curtainId, overlapCurtainContent)
            // Same name mapping for the transition type: NavigationMode.valueOf throws on a name
            // that only one of the two enums has.
            override fun replaceModalContent(contentFragment: androidx.fragment.app.Fragment, curtainId: String, transitionType: app.sheet.NavigationMode) =
                curtainManager.switchCurtainContent(contentFragment, curtainId, ui.sheet.NavigationMode.valueOf(transitionType.name))
        }

        /**
         * Its getters return the component's singletons. The inject methods build presenters and
         * view models per screen over them.
         */
        private val mainInjector = object : app.injection4.MainInjector {
            override fun getOrdersInjector(): OrdersFragmentInjector = ordersFragmentInjector
            override fun getTariffCache(): app.mainmap.factory.MapView2 = mainMapView
            override fun getOrderCache(): mainnavigator.Navigator = mainNavigator
            override fun getAddressRepository(): app.ordercounter.OrderCounterRenderer = orderCounterRenderer
            override fun getScheduledOrdersStore(): app.order.main.OrderScreenPresenter = orderScreenPresenter

            // A new passenger presenter for each fragment. The curtain controller is the live
            // curtainManager.
            override fun inject(view: passenger.add.dialog.AddPassengerFragment) {
                view.resourceUtils = resources
                view.appUtils = deviceHelper
                view.presenter = newAddPassengerPresenter()
                view.modalCurtainController = curtainManager
            }
            // A new presenter and mapper for each fragment. The curtain goes through the
            // name-mapping adapter above.
            override fun inject(fragment: app.orderoptions.RequiredOptionsFragment) {
                fragment.presenter = com.zennomex.presentation.main.mainfragment.orderoptions.presenter.OrderRequiredOptionsPresenterImpl(
                    tariffsInteractor, preparingOrderPresenter, optionsInteractor, curtainManager, resources,
                    app.helpers.OrderOptionsMapper(optionRules, tariffsInteractor, resources, optionsInteractor, priceFormatter, crossCitySettingsInteractor), curtainFeatureToggle
                )
                fragment.resourceUtils = core3Resources
                fragment.modalCurtainController = orderOptionsCurtainController
            }
            // MainActivity receives the shared singletons directly, including globalMainPresenter
            // and the global navigatorHolder.
            override fun injectMainActivity(activity: com.zennomex.presentation.main.MainActivity) {
                activity.globalMainPresenter = globalMainPresenter
                activity.resourceUtils = resources
                activity.deviceHelper = deviceHelper
                activity.appEventTracker = appEventTracker
                activity.errorLogger = errorLoggerInstance
                activity.ordersPanelController = ordersPanelController
                activity.curtainFeatureToggle = curtainFeatureToggle
                activity.appNotificationController = appNotificationController
                activity.navigatorHolder = navigatorHolder
                activity.permissionsProvider = permissionsManager
                activity.appScreenStarter = appScreenStarter
                activity.orderFinishedLauncher = orderFinishedNavigator
                activity.appConfigurationInteractor = appConfigurationInteractor
                activity.cmAppNotificationHelper = appNotificationPresenter
                activity.priceFormatter = priceFormatter
            }
            /** The accelerator's driver ETAs (app.driver2's contract) from the live calculator (app.driver.eta). */
            private val acceleratorEtas = object : app.driver2.EtaToOrderCalculator {
                // Created along with mainInjector while the component is being constructed, so
                // constructing the component already reads routingRepository and loggerInstance,
                // and with them httpClient and the network stack. That works only because those
                // lazies are declared above mainInjector.
                val live = app.driver.eta.EtaToOrderCalculatorImp(routingRepository, loggerInstance)
                override fun getCachedEtas(orderId: Long) = live.getCachedEtas(orderId)
                // A null pickup returns an empty list without calling the live calculator.
                // Otherwise each DriverLocation2 becomes a DriverPosition with the same driver id
                // and location, in the same order, so two drivers give two positions.
                override suspend fun calculateEtas(orderId: Long, orderPickUp: tgf.core.common.map.LatLng?, driverLocations: List<driver.eta.DriverLocation2>) =
                    if (orderPickUp == null) emptyList()
                    else live.calculateEtas(orderId, orderPickUp, driverLocations.map { app.eta.model.DriverPosition(it.driverId, it.location) })
            }
            override fun inject(fragment: accelerator.price.AcceleratorFragment) {
                fragment.viewModelProvider = javax.inject.Provider {
                    // Each get() builds a view model with a new CityPricingCalculator,
                    // notification source and notification factory. orderAccelerationInteractor
                    // and the ETA adapter are shared.
                    com.zennomex.presentation.main.mainfragment.accelerator.viewmodel.AcceleratorViewModel(
                        orderInteractor, orderAccelerationInteractor, app.city.settings.CityPricingCalculator(citySettingsInteractor, crossCitySettingsInteractor),
                        resources, app.di.AppNotificationSourceImpl(app.di.singletons.InAppNotificationStoreImpl(), appPreferences, deviceUtils),
                        app.notification2.AppNotificationFactory(deviceUtils, core3Resources), priceFormatter, apiErrorMessages, driverInteractor,
                        acceleratorEtas, currencyResolver
                    )
                }
                fragment.analytics = appEventTracker
            }
            // One AddressPickerNavigatorImpl per injection, given both to the presenter and to the
            // fragment, so they navigate through the same object.
            override fun inject(fragment: com.zennomex.presentation.main.mainfragment.trackingorder.view.TrackingOrderFragment) {
                val router = app.address.navigation.AddressPickerNavigatorImpl()
                fragment.presenter = newTrackingOrderPresenter(router)
                fragment.router = router
                fragment.appNotificationController = appNotificationController
                fragment.appNotificationTipsAndRatingFactory = app.rating.notifications.AppNotificationFactory()
            }
            override fun inject(view: com.zennomex.presentation.main.mainfragment.menu.menubutton.view.MenuButtonView) {
                // The same presenter the main presenter's MenuController uses.
                view.presenter = mainMenuPresenter
            }
            override fun inject(fragment: porters.PortersBottomSheetFragment) {
                fragment.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel(
                    preparingOrderPresenter, optionsInteractor, appNotificationController, appNotificationFactory, resources, apiErrorMessages,
                    app.helpers.PorterOptionFormatter(tariffsInteractor, resources), priceFormatter
                ) }
            }
            override fun inject(fragment: app.menusheet.MenuFragment) {
                // Each get() builds a new MenuViewModel over the shared bottom sheet controller
                // and feature toggle store.
                fragment.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.main.mainfragment.menu.bs.viewmodel.MenuViewModel(
                    resources,
                    schedulerProvider,
                    mainBottomSheetController,
                    featureToggleStore
                ) }
                fragment.resourceUtils = resources
                fragment.analytics = flowNavigator
                fragment.citySettingsInteractor = citySettingsInteractor
            }
            override fun inject(view: com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceFragment) {
                // marketPlaceItemsProvider is a getter read inside the lambda, so each view model
                // gets a new provider, while smartAddressInteractor stays one per mainInjector.
                view.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.main.mainfragment.marketplace.v2.MarketPlaceViewModel(
                    mainScreenStateController, preparingOrderPresenter, appEventTracker, appNotificationController, appNotificationFactory, resources,
                    addressPickerEvents, favoriteAddressesInteractor, schedulerProvider, smartAddressInteractor, marketPlaceItemsProvider, profileSettings,
                    mainBottomSheetController, curtainManager, tariffsInteractor
                ) }
                view.resourceUtils = resources
                view.featureToggle = featureToggleStore
            }
            override fun inject(fragment: serviceunavailable.ServiceNotAvailableFragment) {
                // A new presenter for each fragment. appEventTracker also serves as the fragment's
                // statusHandler.
                fragment.presenter = com.zennomex.presentation.main.mainfragment.servicenotavailable.presenter.ServiceNotAvailablePresenterImpl(
                    mainScreenStateController, preparingOrderPresenter, addressPickerEvents, orderInteractor, resources, deviceHelper, appEventTracker
                )
                fragment.resourceUtils = resources
                fragment.statusHandler = appEventTracker
            }
            override fun inject(fragment: app.orderoptions.OrderOptionsBottomSheet) {
                // A new presenter for each sheet. Unlike OrderOptionsFragment, this sheet gets no
                // curtain controller.
                fragment.presenter = newOrderOptionsPresenter()
                fragment.resourceUtils = core3Resources
            }
            override fun inject(fragment: com.zennomex.presentation.main.mainfragment.ordertariffs.view.OrderTariffsFragment) {
                // A new presenter for each fragment, with its own mapper, readiness checker,
                // MainButtonStateMapper and TariffTabsBuilder. The tabs builder and its view model
                // mapper read the shared preparingOrderPresenter.
                fragment.presenter = com.zennomex.presentation.main.mainfragment.ordertariffs.presenter.OrderTariffsPresenterImpl(
                    globalMainPresenter, mainScreenStateController, app.factory.session.MainButtonStateMapper(core3Resources, tariffsInteractor, timeZoneResolver),
                    tariffsInteractor, optionsInteractor,
                    app.helpers.OrderOptionsMapper(optionRules, tariffsInteractor, resources, optionsInteractor, priceFormatter, crossCitySettingsInteractor),
                    regionsInteractor, orderInteractor, preparingOrderPresenter, createOrderInteractor,
                    app.di.factories.OrderReadinessChecker(preparingOrderPresenter, regionsInteractor, tariffsInteractor, paymentValidator), priceFormatter,
                    passengerSelectionInteractor, addressPickerEvents, appNotificationController, appNotificationFactory, mainBottomSheetController, curtainManager,
                    resources, addressesResourceUtils, appEventTracker, errorLoggerInstance, loggerInstance, schedulerProvider, curtainFeatureToggle,
                    tariffOptionsSelection,
                    order.tariff.TariffTabsBuilder(
                        app.tariffs.presentation.TariffViewModelMapper(resources, featureToggleStore, priceFormatter, crossCitySettingsInteractor, appConfigurationInteractor, tariffsInteractor, preparingOrderPresenter),
                        tariffsInteractor, preparingOrderPresenter, citySettingsInteractor, resources
                    ),
                    apiErrorMessages, paymentsInteractor, promoInteractor, personalAccountInteractor, citySettingsInteractor, timeZoneResolver,
                    storeNameProvider, appPreferences, onboardingManager, app.analytics2.RatingAnalytics()
                )
                fragment.resourceUtils = resources
                fragment.tooltipManager = tooltipManager
                fragment.auxiliaryDependency = appPreferences
                fragment.uiDecorationManager = featureOverrideResolver
            }
            override fun inject(dialog: app.screen2.DeliveryOrderDialog) {
                // The same router as the summary, information, pick-up and drop-off screens.
                dialog.router = bottomSheetRouter
            }
            override fun inject(view: deliverysummary.DeliverySummaryFragment) {
                // A new summary presenter for each view. It navigates through the shared
                // bottomSheetRouter.
                view.presenter = app.destination.OrderSummaryPresenterImpl(globalMainPresenter, bottomSheetRouter, orderInteractor,
                    optionsInteractor, optionRules, preparingOrderPresenter, tariffsInteractor, mainBottomSheetController, resources, priceFormatter,
                    citySettingsInteractor)
                view.router = bottomSheetRouter
                view.resourceUtils = resources
            }
            override fun inject(fragment: app.garmeren.ScheduledOrderInfoFragment) {
                fragment.presenter = calnetix.ScheduledOrderInfoPresenterImpl(addressesResourceUtils)
            }
            override fun inject(fragment: app.ordercomment2.OrderCommentDialog) {
                fragment.resourceUtils = resources
                fragment.presenter = newOrderCommentPresenter()
            }
            override fun inject(view: information2.InformationFragment) {
                // Each fragment gets a new presenter over the shared informationScreenInteractor
                // and preparingOrderPresenter.
                view.presenter = app.delivery.info.DeliveryInfoPresenter(bottomSheetRouter, informationScreenInteractor, preparingOrderPresenter)
                view.router = bottomSheetRouter
            }
            override fun inject(fragment: app.ordercomment2.OrderCommentFragment) {
                fragment.resourceUtils = resources
                fragment.presenter = newOrderCommentPresenter()
                fragment.modalCurtainController = curtainManager
            }
            override fun inject(fragment: app.renttime.ui.RentTimeFragment) {
                fragment.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel(
                    preparingOrderPresenter, truckSettingsInteractor, citySettingsInteractor, appNotificationController, appNotificationFactory, resources,
                    apiErrorMessages, priceFormatter
                ) }
                fragment.resourceUtils = resources
            }
            override fun inject(fragment: veltedor.PaidCancellationFragment) {
                fragment.presenter = app.veltedor.PaidCancellationPresenter(globalMainPresenter)
            }
            override fun inject(fragment: app.entrance.EntranceBottomSheet) {
                // A new presenter for each sheet, over the shared preparingOrderPresenter.
                fragment.presenter = order.entrance.EntrancePresenter(preparingOrderPresenter, resources, addressFormatter)
            }
            override fun inject(view: app.injection.PickUpFragment) {
                view.presenter = app.address.delivery.PickUpAddressPresenter(core3Resources, profileSettings, orderInteractor, preparingOrderPresenter,
                    addressFormatter, bottomSheetRouter)
                view.resourceUtils = core3Resources
                view.destinationRouter = systemActionsHelper
            }
            // A lazy inside mainInjector, so the market place and order addresses screens share
            // one instance.
            private val smartAddressInteractor: app.factory.detail.SmartAddressInteractor by lazy {
                app.factory.detail.SmartAddressInteractorImpl(profileSettings, gpsLocationRepository, favoriteAddressesInteractor, addressPickerResultHolder,
                    addressesResourceUtils, addressSuggestions)
            }
            // Unscoped, as its Dagger factory (app.zenvevex.DependencyFactory): each home panel's view model gets a new one
            private val marketPlaceItemsProvider: app.zenvevex.OptionsSource get() =
                app.zenvevex.MarketPlaceItemsProvider(optionsInteractor, tariffsInteractor, app.banners.BannerPresets(resources), featureToggleStore)
            override fun inject(fragment: app.order.main.MainScreenFragment) {
                // The lambda runs when the factory needs the view state, not at injection, and
                // each run builds a new ScheduledOrderViewModel.
                fragment.viewModelFactory = app.factory.viewmodel.MainViewModelFactory.create {
                    app.injection4.ScheduledOrdersModule.provideViewStates(app.calnetix.ScheduledOrderViewModel(
                        resources, addressesResourceUtils, mainScreenStateController, activeOrdersInteractor,
                        mainControlsVisibilityController, timeZoneResolver
                    ))
                }
                // Each injection builds a new ScheduledOrderRenderer and binder map.
                fragment.substateViewBinderMap = app.injection4.ScheduledOrdersModule.provideViewBinders(app.calnetix.ScheduledOrderRenderer())
                fragment.presenter = orderScreenPresenter
                fragment.appScreenStarter = appScreenStarter
                fragment.bottomSheetController = mainBottomSheetController
                fragment.mainControlsVisibilityController = mainControlsVisibilityController
                fragment.scheduledOrderPanelController = ui.panelheight.PanelHeightTracker(errorLoggerInstance)
                fragment.priceFormat = priceFormatter
                fragment.resourceUtils = resources
                fragment.featureRouter = flowNavigator
                fragment.ordersPanelController = ordersPanelController
                fragment.tooltipManager = tooltipManager
                fragment.analytics = appEventTracker
                fragment.orderFinishedLauncher = orderFinishedNavigator
                // coreUiApi.curtainFragmentsHolder() is read at injection, and the handler keeps
                // that holder.
                fragment.curtainBackPressedHandler = curtain.CurtainBackPressedHandler(coreUiApi.curtainFragmentsHolder())
            }
            override fun inject(fragment: schedule.ScheduleOrderDateFragment) {
                fragment.presenter = preorder.PreorderTimePresenterImpl(resources, preparingOrderPresenter, citySettingsInteractor, timeZoneResolver, etaCalculator)
            }
            override fun inject(view: com.zennomex.presentation.main.mainfragment.networkpanel.view.NetworkPanelViewImpl) {
                view.resourceUtils = core3Resources
                view.presenter = app.networkpanel.NetworkPanelPresenterImpl(core3Resources, citySettingsInteractor, networkStateManager, systemActionsHelper,
                    app.core3.SchedulerProviderImpl, mainScreenStateController)
            }
            override fun inject(view: app.injection.DropOffDestinationFragment) {
                view.presenter = app.address.delivery.DropOffAddressPresenter(core3Resources, profileSettings, bottomSheetRouter, orderInteractor,
                    preparingOrderPresenter, addressFormatter)
                view.resourceUtils = core3Resources
                view.destinationRouter = systemActionsHelper
            }
            override fun inject(fragment: app.orderoptions.OrderOptionsFragment) {
                fragment.presenter = newOrderOptionsPresenter()
                fragment.resourceUtils = core3Resources
                fragment.modalCurtainController = orderOptionsCurtainController
            }
            override fun inject(fragment: teldezo.ArTrackingFragment) {
                // Same deferral as javax.inject.Provider: each get() builds a new
                // ArTrackingViewModel.
                fragment.viewModelProvider = dagger.internal.Provider { com.zennomex.presentation.main.mainfragment.teldezo.ArTrackingViewModel(
                    locationProvider, orderInteractor, resources, permissionsManager, loggerInstance
                ) }
                fragment.resourceUtils = resources
                fragment.mapInitializer = map.factory.MapServices.createLoggingMapFactory(context)
                fragment.logger = loggerInstance
            }
            override fun inject(fragment: com.zennomex.presentation.main.map.view.MainMapFragment) {
                // A new presenter for each fragment, with new CarsController,
                // PickUpAddressBubbleController, MapModeController and OrderMapStateFactory
                // instances. The data interactors are shared.
                fragment.presenter = com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl(globalMainPresenter, mainScreenStateController,
                    mainControlsVisibilityController, mapOffsetProvider,
                    app.arrivaltime.CarsController(tariffsInteractor, crossCitySettingsInteractor, errorLoggerInstance, appConfigurationInteractor, resources),
                    driverInteractor, cars.MapCrossPromoMarkerController(), locationProvider, etaCalculator, reverseGeocoderInteractor, orderInteractor,
                    preparingOrderPresenter, regionsInteractor, appPreferences, core3Resources, systemActionsHelper, appUtils, map.factory.MapFactoryProvider.createMapFactory(context),
                    app.arrivaltime.PickUpAddressBubbleController(resources, addressesResourceUtils), mainBottomSheetController,
                    app.coupon.factory.MapModeController(), cameraMoveEventSource, errorLoggerInstance, taggedLogger, permissionsManager, tariffsInteractor,
                    nearestCarsTracker, app.helpers.OrderMapStateFactory(activeOrdersInteractor, preparingOrderPresenter, citySettingsInteractor, tariffsInteractor),
                    timeZoneResolver, citySettingsInteractor, restrictedZonesInteractor, appNotificationController, appNotificationFactory)
                fragment.scheduledOrderPanelController = app.bb.ScheduledOrderPanelTracker(core3ErrorLogger)
                fragment.appUtils = systemActionsHelper
                fragment.featureToggles = featureToggles
                fragment.resourceUtils = core3Resources
                // These object expressions compile only if the interfaces have no abstract
                // members, so the fragment gets their default behaviour, as new objects for each
                // injection.
                fragment.mapAnalytics = object : analytics.MapAnalytics {}
                fragment.configProvider = object : config.ConfigProvider {}
                fragment.experimentManager = object : experiments.ExperimentManager {}
                fragment.mapStyleProvider = object : utils.MapStyleProvider {}
                fragment.mapInitializer = map.factory.MapServices.createLoggingMapFactory(context)
                fragment.routeDataFactory = routeDataBuilder
                fragment.uiDecorationManager = featureOverrideResolver
                fragment.logger = loggerInstance
            }
            override fun inject(fragment: app.payments.solbedor.PreparingOrderPaymentsDialog) {
                // A new presenter for each dialog, over the shared payment interactors and
                // addCardAnalytics.
                fragment.presenter = com.zennomex.presentation.main.mainfragment.preperingorderpayments.presenter.PreparingOrderPaymentsDialogPresenterImpl(
                    paymentsInteractor, personalAccountInteractor, preparingOrderPresenter, resources, citySettingsInteractor, tariffsInteractor, priceFormatter,
                    paymentValidator, addCardAnalytics, bankCardsInteractor, appNotificationFactory, appNotificationController)
                fragment.resourceUtils = resources
            }
            override fun inject(view: passenger.add.dialog.AddPassengerBottomSheet) {
                // A new presenter for each sheet, separate from the one the dialog fragment gets.
                view.presenter = newAddPassengerPresenter()
                view.resourceUtils = resources
                view.appUtils = deviceHelper
            }
            override fun inject(view: com.zennomex.presentation.main.mainfragment.delivery.view.summary.destinationdata.CalbeRenDataViewImpl) {
                // Each view gets a new DestinationDataPresenterImpl, which reads and reorders
                // addresses through preparingOrderPresenter. It subscribes to orderInteractor's
                // order events when attached and navigates through the shared bottomSheetRouter.
                view.presenter = app.destination.DestinationDataPresenterImpl(bottomSheetRouter, orderInteractor, preparingOrderPresenter, resources)
                view.resourceUtils = resources
            }
            override fun inject(view: app.deliveryinfo.DeliveryInfoFragment) {
            }
            override fun inject(fragment: com.zennomex.presentation.main.drawermenu.NavigationDrawerFragment) {
                // Each get() builds a new drawer view model over the shared order, payment and
                // chat singletons.
                fragment.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.main.drawermenu.NavigationDrawerViewModel(
                    orderInteractor, panelStateHolder, citySettingsInteractor, resources, appPreferences, paymentsInteractor, preparingOrderPresenter,
                    profileSettings, chatMessagesController, personalAccountInteractor, globalMainPresenter, featureToggleStore
                ) }
                fragment.resourceUtils = resources
                fragment.featureRouter = flowNavigator
                fragment.featureToggleStore = featureToggleStore
                fragment.bottomSheetController = mainBottomSheetController
            }
            override fun inject(fragment: com.zennomex.presentation.main.mainfragment.orderaddresses.view.OrderAddressesFragment) {
                fragment.resourceUtils = resources
                // A new presenter for each fragment. It shares smartAddressInteractor with the
                // market place view model.
                fragment.presenter = com.zennomex.presentation.main.mainfragment.orderaddresses.presenter.OrderAddressesPresenterImpl(
                    mainScreenStateController, preparingOrderPresenter, favoriteAddressesInteractor, addressPickerEvents, smartAddressInteractor, resources,
                    cameraMoveEventSource, schedulerProvider, appEventTracker)
            }
            override fun inject(fragment: com.zennomex.presentation.tariffdetails.view.TariffDetailsFragment) {
                // A new TariffsPresenter with a new RatingAnalytics for each fragment.
                fragment.presenter = tariffs.presentation.TariffsPresenter(
                    globalMainPresenter, tariffsInteractor, orderInteractor, preparingOrderPresenter, resources, app.analytics2.RatingAnalytics(), deeplinkParser,
                    appPreferences, citySettingsInteractor, crossCitySettingsInteractor, priceFormatter, currencyResolver, loggerInstance
                )
                fragment.resourceUtils = resources
                fragment.colorUtils = colorParser
                fragment.appPrefs = appPreferences
                fragment.uiDecorationManager = featureOverrideResolver
                fragment.logger = loggerInstance
            }
            override fun inject(fragment: com.zennomex.presentation.fastest.view.FastestTariffFragment) {
                // A new presenter for each fragment.
                fragment.presenter = presenter.FastestTariffPresenter(
                    preparingOrderPresenter, tariffsInteractor, crossCitySettingsInteractor, priceFormatter, resources, appPreferences
                )
                fragment.resourceUtils = resources
                fragment.appPrefs = appPreferences
            }
            override fun inject(fragment: com.zennomex.presentation.pplpicker.view.PplPickerFragment) {
                // A new presenter for each fragment, over preparingOrderPresenter only.
                fragment.presenter = com.zennomex.mvp.pplpicker.presenter.PplPickerPresenter(preparingOrderPresenter)
                fragment.resourceUtils = resources
            }
            override fun inject(view: minonia.PassengersFragment) {
                // A new presenter for each view.
                view.presenter = app.passenger.select.SelectPassengerPresenterImpl(mainBottomSheetController, preparingOrderPresenter, passengerSelectionInteractor, schedulerProvider)
            }
        }

        private val miscFragmentInjector = object : app.injection4.MiscFragmentInjector {
            override fun injectOnboardingSinglePageFragment(fragment: braviro.OnboardingSinglePageFragment) {
                fragment.presenter = onboarding.OnboardingPresenter()
                fragment.router = resources
            }
            override fun injectOnboardingFragment(fragment: app.onboarding2.OnboardingFragment) {
                fragment.resourceUtils = resources
                // A new OnboardingManager for each fragment, built from resources, appPreferences
                // and the core featureToggles.
                fragment.presenter = app.di.routing.OnboardingPresenterImpl(
                    onboarding.OnboardingManager(resources, appPreferences, featureToggles)
                )
            }
            override fun injectCardPaymentFragment(fragment: cardpayment.CardPaymentFragment) {
                //  is defined nowhere: nothing to inject yet
            }
            override fun injectOnboardingSkippableFragment(fragment: onboarding2.OnboardingSkippableFragment) {
                // A new presenter for each fragment, over resources only.
                fragment.presenter = app.onboarding3.OnboardingPresenter(resources)
            }
        }

        // One injector per canceled-order screen (AppComponentHolder keeps it until the activity is destroyed), with the
        // screen's own Cicerone: its router and navigator holder share it, apart from the main screen's.
        private fun newOrderCanceledInjector() = object : app.injection4.OrderCanceledInjector {
            // One Cicerone per injector. Its router is the GlobalResultRouter passed in, and the
            // activity's navigator holder below wraps this Cicerone's holder.
            private val cicerone = com.github.terrakok.cicerone.Cicerone.create(GlobalResultRouter(resultRouter))
            private val router = cicerone.router
            override fun injectCancelOrderReasonsFragment(activity: app.ordercanceled.reasons2.CancelOrderReasonsFragment) {
                // Both cancel reason presenters use this session's router and the shared
                // cancelOrderInteractor.
                activity.presenter = com.zennomex.presentation.ordercanceled.reasons.presenter.CancelOrderReasonsPresenterImpl(router, cancelOrderInteractor, resources)
            }
            override fun injectOrderCanceledActivity(activity: com.zennomex.presentation.ordercanceled.OrderCanceledActivity) {
                activity.router = router
                activity.navigatorHolder = DelegatingNavigatorHolder(cicerone.getNavigatorHolder())
                // The activity gets the singleton cancelOrderInteractor, the same one the reason
                // presenters use.
                activity.cancelOrderInteractor = cancelOrderInteractor
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectCancelOrderAnotherReasonFragment(activity: app.cancelreason.CancelOrderAnotherReasonFragment) {
                activity.presenter = com.zennomex.presentation.ordercanceled.anotherreason.presenter.CanceledAnotherReasonPresenterImpl(router, cancelOrderInteractor, resources)
            }
        }

        private val ordersExtraInjector = object : app.injection4.OrdersExtraInjector {
            override fun injectOrderFinishedActivity(activity: app.injection2.OrderFinishedActivity) {
                // These activities use the global router and navigator holder.
                activity.router = resultRouter
                activity.navigatorHolder = navigatorHolder
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectOrderFinishedFragment(fragment: order.finished.OrderFinishedFragment) {
                // A new presenter for each fragment, with a new DefaultRatingReasonsInteractor.
                fragment.presenter = com.zennomex.presentation.orderfinished.feedback.presenter.OrderFinishedPresenterImpl(
                    resultRouter, appPreferences, deviceHelper, resources,
                    app.rating.DefaultRatingReasonsInteractor(core3Resources), timeZoneResolver, priceFormatter
                )
                fragment.priceFormat = priceFormatter
                fragment.resourceUtils = resources
            }
        }

        private val ordersFragmentInjector = object : app.injection4.OrdersFragmentInjector {
            override fun injectOrdersFragment(fragment: com.zennomex.presentation.orders.view.OrdersFragment) {
                // Each get() builds a new OrdersViewModel over the shared active order singletons.
                fragment.viewModelProvider = dagger.internal.Provider { com.zennomex.presentation.orders.viewmodel.OrdersViewModel(
                    activeOrdersInteractor, orderInteractor, resources, addressesResourceUtils, appPreferences, ordersPanelController,
                    activeOrdersDiffWatcher, timeZoneResolver
                ) }
                fragment.router = systemActionsHelper
                fragment.resourceUtils = core3Resources
            }
        }

        private val chatStateController by lazy { tgf.core.chat.domain.controller.ChatStateController() }
        /**
         * ChatDatabase.create runs once. chatMessagesController and the logout ChatStorageImpl
         * share this database.
         */
        private val chatDatabase by lazy { tgf.core.chat.db.ChatDatabase.create(context) }
        /**
         * Shared by the messaging processor, the driver and support chat presenters, the drawer
         * and the tracking chat badge.
         */
        private val chatMessagesController by lazy { app.chat.files.ChatMessagesController(chatDatabase) }

        private val rateAppInjector = object : app.injection4.RateAppInjector {
            override fun injectRateAppDialogFragment(fragment: app.rateapp.RateAppDialogFragment) {
                fragment.appReviewDelegateProvider = screenFactory
                // A new presenter and StoreNavigator for each dialog.
                fragment.presenter = com.zennomex.presentation.rateapp.presenter.RateAppPresenterImpl(
                    appPreferences,
                    app.core.resources.StoreNavigator(context),
                    appEventTracker
                )
            }
        }

        private val debuggingPanelInjector = object : app.injection4.DebuggingPanelInjector {
            override fun injectDebuggingPanelDialogFragment(fragment: app.rating.di.DebuggingPanelDialogFragment) {
                // The same fileLogger and logsRepository the messaging processor receives.
                fragment.fileLogger = fileLogger
                fragment.resourceProvider = resources
                fragment.regionsInteractor = regionsInteractor
                fragment.logsRepository = logsRepository
            }
        }

        private val priceDetailInjector = object : app.injection4.PriceDetailInjector {
            override fun injectPriceDetailDialog(fragment: bellatro.PriceDetailDialog) {
                // A new presenter for each dialog, over the shared priceFormatter.
                fragment.presenter = ui.bellatro.PriceDetailPresenter(priceFormatter)
            }
        }

        private val processorInjector = object : app.injection4.ProcessorInjector {
            // Sets eighteen fields, all from singletons or the core components. messagingProcessor
            // runs this before the application receives the processor.
            override fun injectProcessor(processor: app.messages2.MessagingProcessor) {
                processor.context = context
                processor.orderInteractor = orderInteractor
                processor.orderAccelerationInteractor = orderAccelerationInteractor
                processor.authInteractor = authInteractor
                processor.appPrefs = appPreferences
                processor.pushScheduler = profileSettings
                processor.appUtils = deviceHelper
                processor.notificationManager = pushNotificationFactory
                processor.messagingInteractor = messagingInteractor
                processor.chatStateController = chatStateController
                processor.chatMessagesController = chatMessagesController
                processor.appLifecycleObservable = appLifecycleObservable
                processor.deviceUUID = storeNameProvider
                processor.fileLogger = fileLogger
                processor.resourceUtils = resources
                processor.logsRepository = logsRepository
                processor.repositoryConfigWatcher = repositoryConfigWatcher
                processor.analyticsLib = analyticsService
            }
        }

        /**
         * BlackListRepository is created here. The history info and tracking presenters and the
         * blacklist view model share this interactor.
         */
        private val blackListInteractor: app.client2.BlackListInteractor by lazy {
            app.client2.BlackListInteractorImp(app.blacklist.BlackListRepository(httpClient, serviceSource), clientPrefs)
        }
        private val profileInjector = object : app.injection4.ProfileInjector {
            override fun injectProfileActivity(activity: com.zennomex.presentation.profile.ProfileActivity) {
                // ProfileActivity uses the global router and navigator holder.
                activity.router = resultRouter
                activity.navigatorHolder = navigatorHolder
                activity.appPrefs = appPreferences
                activity.logger = loggerInstance
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectChangePasswordFragment(fragment: changepassword.ChangePasswordFragment) {
                // A new presenter for each fragment. It shares notificationSettingsListener with
                // the other profile screens.
                fragment.presenter = changepassword.ChangePasswordPresenterImpl(
                    application,
                    resultRouter,
                    notificationSettingsListener,
                    appNotificationFactory,
                    appNotificationController,
                    resources,
                    authInteractor,
                    apiErrorMessages,
                    profileSettings
                )
            }
            override fun injectNotificationSettingsFragment(fragment: app.settings2.NotificationSettingsFragment) {
                // A new presenter for each fragment. It shares notificationSettingsListener with
                // the other profile screens.
                fragment.presenter = app.notifications.settings2.NotificationsSettingsPresenter(
                    profileSettings,
                    resultRouter,
                    resources,
                    notificationSettingsListener,
                    appNotificationController,
                    appNotificationFactory,
                    featureToggleStore
                )
                fragment.resourceUtils = resources
            }
            override fun injectProfileFragment(fragment: app.profile2.ProfileFragment) {
                // Shares logoutInteractor with the delete account dialog, and creates its own
                // StoreNavigator.
                fragment.presenter = app.ordercanceled.screen.ProfilePresenter(
                    profileSettings, deviceHelper, resources, app.core.resources.StoreNavigator(context), appUtils, resultRouter,
                    notificationSettingsListener, logoutInteractor, citySettingsInteractor, featureToggleStore
                )
                fragment.appScreenStarter = appScreenStarter
                fragment.resourceUtils = resources
                fragment.appUtils = deviceHelper
                fragment.analytics = appEventTracker
            }
            override fun injectDeleteAccountDialog(fragment: profile.deleteaccount.DeleteAccountDialog) {
                fragment.presenter = profile.deleteaccount.DeleteAccountPresenterImpl(
                    profileSettings, notificationSettingsListener, logoutInteractor, appNotificationController,
                    appNotificationFactory, apiErrorMessages
                )
                fragment.appScreenStarter = appScreenStarter
            }
            override fun injectBlacklistFragment(fragment: com.zennomex.presentation.profile.blacklist.BlackListFragment) {
                // Each get() builds a new BlackListViewModel.
                fragment.viewModelProvider = javax.inject.Provider { com.zennomex.presentation.profile.blacklist.BlackListViewModel(
                    resultRouter, blackListInteractor, driverInteractor, appNotificationFactory, appNotificationController,
                    apiErrorMessages
                ) }
            }
            override fun injectChangeUserFieldFragment(fragment: valtavan.ChangeUserFieldFragment) {
                fragment.navigator = resources
                // Creates its own app.prefs4.ClientPrefs for each fragment.
                fragment.presenter = com.zennomex.presentation.profile.valtavan.presenter.ChangeUserFieldPresenterImpl(
                    resultRouter, profileSettings, resources, deviceHelper, schedulerProvider, app.prefs4.ClientPrefs(context),
                    notificationSettingsListener, appEventTracker
                )
            }
        }

        // One injector per search session (AppComponentHolder keeps it until SearchAddressActivity is destroyed): the
        // screen's presenter and its list's presenter share one list presenter, and the session has its own Cicerone.
        private fun newSearchAddressInjector() = object : app.injection4.SearchAddressInjector {
            // One Cicerone per search session, set up the same way as the picker's.
            private val cicerone = com.github.terrakok.cicerone.Cicerone.create(GlobalResultRouter(resultRouter))
            private val router = cicerone.router
            // Built on the first injection of either SearchAddressFragment type in this session,
            // then reused by the other.
            private val searchListPresenter by lazy {
                com.zennomex.presentation.search.searchaddress.searchlist.presenter.SearchListPresenterImpl(
                    fulltextAddressSearchInteractor, lastAddressesInteractor, favoriteAddressesInteractor, preparingOrderPresenter, resources,
                    gpsLocationRepository, citySettingsInteractor, addressFormatter
                )
            }
            override fun injectSearchFragment(fragment: map.addresspicker.AddressPickerFragment) {
                // The map picker in this session navigates with the search session's router.
                injectAddressPickerFragment(fragment, router)
            }
            override fun injectSearchAddressFragment(fragment: searchaddress.SearchAddressFragment) {
                fragment.presenter = com.zennomex.presentation.search.searchaddress.presenter.SearchAddressPresenterImpl(
                    searchListPresenter, addressPickerEvents, router, appEventTracker, deviceHelper, resources
                )
                fragment.resourceUtils = resources
                fragment.navigator = deviceHelper
                fragment.searchTracker = appEventTracker
            }
            override fun injectSearchAddressActivity(activity: com.zennomex.presentation.search.searchaddress.SearchAddressActivity) {
                activity.router = router
                // The activity's navigator is set on this session's holder, so the search
                // session's router reaches it.
                activity.navigatorHolder = DelegatingNavigatorHolder(cicerone.getNavigatorHolder())
                activity.addressPickerHelper = appEventTracker
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectAddressSearchFragment(fragment: address.search.SearchAddressFragment) {
                fragment.resourceUtils = resources
                fragment.addressFormatter = addressFormatter
                fragment.presenter = searchListPresenter
            }
        }

        private val splashInjector = object : app.injection4.SplashInjector {
            override fun injectSplashActivity(activity: com.zennomex.presentation.splash.SplashActivity) {
                activity.clientInteractor = profileSettings
                activity.deeplinkUtils = deeplinkParser
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectSplashFragment(fragment: com.zennomex.presentation.splash.SplashFragment) {
                // Each lambda defers its read, so the singletons are built when the factory calls
                // them, not at injection.
                fragment.viewModelProvider = bridefen.SplashViewModelFactory.create(
                    { appLaunchInteractor }, { loggerInstance }, { appEventTracker }, { profileSettings },
                    { activeOrdersSource }, { orderInteractor }, { fileLogger }, { authInteractor }
                )
                fragment.appScreenStarter = appScreenStarter
                fragment.deeplinkUtils = deeplinkParser
                fragment.resourceUtils = resources
                fragment.uiDecorationManager = featureOverrideResolver
            }
        }

        private val supportChatInjector = object : app.injection4.SupportChatInjector {
            override fun injectSupportChatActivity(activity: com.zennomex.presentation.chat.support.view.SupportChatActivity) {
                activity.cmAppNotificationHelper = appNotificationPresenter
            }
            override fun injectSupportChatFragment(fragment: com.zennomex.presentation.chat.support.view.SupportChatFragment) {
                fragment.resourceUtils = resources
                fragment.picasso = picassoInstance
                fragment.appUtils = deviceHelper
                fragment.toolbarIcon = featureToggles
                fragment.analytics = appEventTracker
                // One ChatFilesStorage per injection, passed both to ChatRepository and to the
                // presenter.
                val chatFilesStorage = app.chat.files.ChatFilesStorage(context, loggerInstance)
                fragment.presenter = com.zennomex.presentation.chat.support.presenter.SupportChatPresenterImpl(
                    app.core.resources.StoreNavigator(context), appUtils,
                    app.chat.list.MessageMapper(resources, app.service.di.DateRangeFormatter(resources)), resources,
                    chat.driver2.ChatRepository(httpClient, chatFilesStorage, serviceSource), chatStateController,
                    chatMessagesController, chatFilesStorage, loggerInstance, appUtils, appNotificationController,
                    appNotificationFactory, citySettingsInteractor)
            }
            override fun injectSupportTicketsFragment(fragment: com.zennomex.presentation.supporttickets.view.SupportTicketsFragment) {
                // A new repository and presenter for each fragment.
                fragment.presenter = com.zennomex.presentation.supporttickets.presenter.SupportTicketsPresenter(
                    com.zennomex.data.repository.SupportTicketsRepository())
            }
        }

        private val trackingOrderDetailsInjector = object : app.injection4.TrackingOrderDetailsInjector {
            override fun injectOrderDetailsFragment(fragment: tracking.order.details.OrderDetailsFragment) {
                // A new presenter for each fragment. addressFormatter is the same object set on
                // the fragment below.
                fragment.presenter = com.zennomex.presentation.trackingorderdetails.presenter.TrackingOrderDetailsPresenterImpl(
                    tariffsInteractor, priceFormatter, addressesResourceUtils, optionsInteractor, historyOrdersInteractor,
                    activeOrdersInteractor, driverInteractor, deviceHelper, resources, timeZoneResolver, addressFormatter)
                fragment.resourceUtils = resources
                fragment.addressFormatter = addressFormatter
            }
            override fun injectTrackingOrderDetailsActivity(activity: com.zennomex.presentation.trackingorderdetails.TrackingOrderDetailsActivity) {
                activity.featureToggles = featureToggles
            }
        }

        /**
         * Each assignment reads a lazy, so the order of the lines is the order in which the
         * singletons are first built; deviceHelper is built first. messagingProcessor arrives with
         * its fields already set, and dependencies builds the contract map on first read.
         */
        override fun initialize(application: app.torsatro.TorsaTroApplication) {
            application.appUtils = deviceHelper
            application.appPrefs = appPreferences
            application.analytics = appEventTracker
            application.logger = loggerInstance
            application.appLifecycleObservable = appLifecycleObservable
            application.errorLogger = errorLoggerInstance
            application.appNotificationController = appNotificationController
            application.pushNotificationManager = pushNotificationFactory
            application.appNotificationBuilder = appNotificationFactory
            application.regionsInteractor = regionsInteractor
            application.messagingRepository = messagingDataSource
            application.orderForegroundNotificationWatcher = orderForegroundNotificationWatcher
            application.startupReporter = schedulerProvider
            application.createOrderInteractor = createOrderInteractor
            application.networkStateManager = networkStateManager
            application.sessionHashHolder = deviceIdProvider
            application.fileLogger = fileLogger
            application.preparingOrderInteractor = preparingOrderPresenter
            application.citySettingsInteractor = citySettingsInteractor
            application.crossCitySettingsInteractor = crossCitySettingsInteractor
            application.tariffsInteractor = tariffsInteractor
            application.messagingProcessor = messagingProcessor
            application.orderNotifier = calculationInteractor
            application.routeInteractor = orderInteractor
            application.cmRepositoryResponseHandler = requestErrorReporter
            application.authInteractor = authInteractor
            application.inAppUpdateManager = appUpdateRepository
            application.geoSettingsInteractor = appConfigurationInteractor
            application.bankCardsInteractor = bankCardsInteractor
            application.orderAnalyticsInteractor = orderAnalyticsInteractor
            application.cancelOrderInteractor = cancelOrderInteractor
            application.clientInteractor = profileSettings
            application.cmFirebaseRemoteConfig = cmFirebaseRemoteConfig
            application.repositoryConfigWatcher = repositoryConfigWatcher
            application.dataLoaderInteractor = activeOrdersSource
            application.dependencies = dependencies
            application.analyticsLib = analyticsService
        }

        /**
         * Each read of these getters returns the same injector object, except provideAnalyticsApi,
         * provideUiApi and provideNavigationApi, which create a new one.
         */
        override val provideWashApi: ProcessorInjector get() = processorInjector
        override val provideMainApi: MainInjector get() = mainInjector
        override val provideLocationApi: CouponsInjector get() = couponsInjector
        override val provideAuthApi: AuthInjector get() = authInjector
        /**
         * Each read builds a new injector with a new Cicerone, repository and interactor. Two
         * reads give two separate sessions.
         */
        override val provideAnalyticsApi: AddressPickerInjector get() = newAddressPickerInjector()
        override val provideSupportApi: SupportChatInjector get() = supportChatInjector
        override val provideRateAppApi: app.injection4.RateAppInjector get() = rateAppInjector
        override val providePriceDetailApi: app.injection4.PriceDetailInjector get() = priceDetailInjector
        override val provideDebuggingPanelApi: app.injection4.DebuggingPanelInjector get() = debuggingPanelInjector
        /**
         * No getter here: the object is created once, during construction, and each read returns
         * it.
         */
        override val provideCacheApi: XpFragmentInjector = object : XpFragmentInjector {}
        override val provideDeepLinkApi: OrdersExtraInjector get() = ordersExtraInjector
        override val provideFeatureApi: MiscFragmentInjector get() = miscFragmentInjector
        /**
         * Each read creates a new order canceled injector with its own Cicerone.
         */
        override val provideUiApi: OrderCanceledInjector get() = newOrderCanceledInjector()
        override val provideAccountApi: ActiveOrderInjector get() = activeOrderInjector
        override val provideOrderApi: ProfileInjector get() = profileInjector
        override val provideProfileApi: ProfileFragmentInjector = object : ProfileFragmentInjector {}
        /**
         * Each read creates a new search injector with its own Cicerone and searchListPresenter.
         */
        override val provideNavigationApi: SearchAddressInjector get() = newSearchAddressInjector()
        override val provideSettingsApi: SplashInjector get() = splashInjector
        override val provideCardApi: TrackingOrderDetailsInjector get() = trackingOrderDetailsInjector
        override val provideOfferApi: PqFragmentInjector = object : PqFragmentInjector {}
        override val provideDriverChatApi: DriverChatInjector get() = driverChatInjector
        override val provideHistoryApi: HistoryInjector get() = historyInjector
        override val provideWalletApi: WalletFragmentInjector = object : WalletFragmentInjector {}
        /**
         * Reads trackingFragmentInjector when called, so its declaration further down is already
         * set by then.
         */
        override fun provideTrackingApi(): TrackingFragmentInjector = trackingFragmentInjector

        /**
         * Created during construction like the other plain vals. It compiles only if
         * TrackingFragmentInjector has no abstract members.
         */
        private val trackingFragmentInjector = object : TrackingFragmentInjector {}

        /**
         * A binding whose type no class of the tree implements yet: Dagger would refuse the graph; here only the
         * injection that needs it fails, with the type's name.
         */
        private fun unbound(type: String): Nothing =
            throw IllegalStateException("No binding for $type: no class in the tree implements it yet")
    }
}
