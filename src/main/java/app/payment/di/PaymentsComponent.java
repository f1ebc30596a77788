/*
 * Builds a payments dependency graph from one PaymentDependencies object and uses it to fill
 * fields of payment screens. factory() hands out a Factory whose create checks its argument and
 * constructs the component; the constructor runs initialize once. initialize wraps each needed
 * accessor of PaymentDependencies in a small provider and feeds those providers into presenter and
 * view-model factories. Presenters wrapped with DoubleCheck are built lazily on first use and then
 * reused for the component's lifetime, while leaf providers query PaymentDependencies again on
 * every get. Each public inject method routes one screen type to a private helper that sets its
 * fields through static injector classes.
 */
package app.payment.di;

import app.configuration.CitySettingsInteractor;
import app.business.AddBusinessPresenterFactory;
import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.di.AppNotificationSource;
import app.di2.PaymentNavigator;
import app.errorlogging.ErrorLogger;
import app.payment.interactor.BusinessCardsInteractor;
import app.family.PaymentFormatter;
import app.payment.interactor.PaymentsInteractor;
import app.injection.fields.FieldInjector;
import app.injection.fields.PaymentMethodsFragment;
import app.loyalty.rewards.PaymentValidator;
import app.blacklist.UserSettings;
import app.notification2.AppNotificationFactory;
import app.order.calculation.OrderCalculationCoordinator;
import app.order.preparing.PreparingOrderInteractor;
import app.payment.methods.PaymentMethodsPresenterFactory;
import app.payment.methods.PaymentMethodsPresenterImpl;
import app.payment.types.PaymentTypesViewInjector;
import app.payment.view.PaymentViewInjector;
import app.payments.presentation.PaymentsContract;
import app.payments.presentation.PaymentsPresenterImpl;
import app.payments.presentation.PaymentsPresenterImplFactory;
import addcard.AddCardDialogFragment;
import addcard.PresenterInjector;
import addcard.SberCardDescriptionPresenterFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import numberformat.ApiErrorMessages;
import payment.card.AddCardFieldInjector;
import payment.card.AddCardFragment;
import payment.web.AddCardPresenterFactory;
import sber.spasibo.settings.SberSpasiboSettingFragment;
import sber.spasibo.settings.SberSpasiboSettingFragmentInjector;
import sber.spasibo.settings.SberSpasiboSettingViewModelFactory;

import com.zennomex.feature.payments.presentation.addbusiness.presenter.AddBusinessPresenterImpl;
import com.zennomex.feature.payments.presentation.addcard.presenter.AddCardPresenterImpl;
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity;
import com.zennomex.feature.payments.presentation.sber.adddescription.AddSberCardDescriptionPresenterImp;
import com.zennomex.feature.payments.presentation.sber.settings.SberSpasiboSettingViewModel;
import com.zennomex.feature.payments.presentation.view.PaymentTypesView;

/**
 * The only entry point is factory(); the implementing component and its factory are private, so
 * callers see just PaymentsComponent2 and its Factory.
 */
public final class PaymentsComponent {
    /**
     * Returns a new factory per call; the factory holds no state, so any instance builds
     * independent components.
     */
    public static PaymentsComponent2.Factory factory() {
        return new ApiErrorProvider();
    }

    /**
     * One instance exists per create call. Every DoubleCheck-wrapped object is shared by all
     * injections made through the same instance, but never across instances.
     */
    private static final class PaymentsComponentImpl implements PaymentsComponent2 {
        /**
         * Every provider field is assigned only in initialize and only read afterwards; reading
         * one before the constructor finishes would see null.
         */
        Provider<PaymentsPresenterImpl> paymentPresenterProvider;
        Provider<PaymentsContract> paymentViewProvider;
        Provider<AddCardPresenterImpl> addCardProvider;
        Provider<AddBusinessPresenterImpl> addBusinessProvider;
        Provider<PaymentMethodsPresenterImpl> paymentTypesProvider;
        Provider<AddSberCardDescriptionPresenterImp> sberDescriptionProvider;
        Provider<SberSpasiboSettingViewModel> sberSettingsProvider;
        Provider<PreparingOrderInteractor> preparingOrderProvider;
        Provider<OrderCalculationCoordinator> businessProvider;
        Provider<PaymentsInteractor> cardProvider;
        Provider<BusinessCardsInteractor> sberProvider;
        Provider<ResourceProvider> resourceProvider;
        Provider<ApiErrorMessages> apiErrorProvider;
        Provider<PaymentNavigator> geoProvider;
        Provider<DeviceUtils> errorLoggerProvider;
        Provider<ErrorLogger> errorLoggerDelegateProvider;
        Provider<PaymentFormatter> cardDescriptionProvider;
        Provider<UserSettings> paymentCardProvider;
        Provider<AppNotificationSource> notificationInteractorProvider;
        Provider<PaymentValidator> settingsProvider;
        Provider<CitySettingsInteractor> citySettingsProvider;

        Provider<AppNotificationFactory> notificationBuilderProvider;

        private final PaymentsComponentImpl self = this;
        /**
         * Kept for the inject helpers, which read several values straight from the accessors on
         * every call instead of going through the provider fields.
         */
        private final PaymentDependencies dependencies;

        /**
         * Nothing is built eagerly here: every provider, scoped or not, reaches the dependencies
         * object only when its get is called.
         */
        PaymentsComponentImpl(PaymentDependencies dependency) {
            dependencies = dependency;
            initialize(dependency);
        }

        /**
         * The suppression covers the raw Provider cast used for paymentViewProvider.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final PaymentDependencies depend) {
            // Each leaf provider must be assigned before any factory create call that takes it,
            // because create receives the field's current value; moving a factory call above the
            // assignment of one of its inputs would hand that factory null.
            this.preparingOrderProvider = new PreparingOrderInteractorProvider(depend);
            this.businessProvider = new OrderCalculationCoordinatorProvider(depend);
            this.cardProvider = new PaymentsInteractorProvider(depend);
            this.sberProvider = new BusinessCardsInteractorProvider(depend);
            this.resourceProvider = new ResourceProviderProvider(depend);
            this.apiErrorProvider = new ApiErrorMessagesProvider(depend);
            this.geoProvider = new PaymentNavigatorProvider(depend);
            // This provider is unscoped, so every get would construct a new presenter from seven
            // provider values. It is used only as the source wrapped by paymentViewProvider.
            this.paymentPresenterProvider = PaymentsPresenterImplFactory.create(
                    preparingOrderProvider,
                    businessProvider,
                    cardProvider,
                    sberProvider,
                    resourceProvider,
                    apiErrorProvider,
                    geoProvider
            );
            // DoubleCheck memoizes the first result, so every PaymentsFragment injected by this
            // component gets the same presenter. The raw cast reuses the presenter provider as a
            // Provider<PaymentsContract> and is unchecked at compile time.
            this.paymentViewProvider = DoubleCheck.provider((Provider) paymentPresenterProvider);
            this.errorLoggerProvider = new DeviceUtilsProvider(depend);
            this.errorLoggerDelegateProvider = new ErrorLoggerProvider(depend);
            this.cardDescriptionProvider = new PaymentFormatterProvider(depend);
            this.paymentCardProvider = new UserSettingsProvider(depend);
            // AddCardPresenterImpl is created on the first injectCardView call and then reused;
            // its eight inputs are pulled from the leaf providers only at that moment.
            this.addCardProvider = DoubleCheck.provider(AddCardPresenterFactory.create(
                    cardProvider,
                    geoProvider,
                    errorLoggerProvider,
                    resourceProvider,
                    errorLoggerDelegateProvider,
                    preparingOrderProvider,
                    cardDescriptionProvider,
                    paymentCardProvider
            ));
            // These two leaf providers are first needed by the business presenter and are used
            // again by the view-model factory at the end.
            this.notificationInteractorProvider = new AppNotificationSourceProvider(depend);
            this.notificationBuilderProvider = new AppNotificationFactoryProvider(depend);
            // Memoized like the add-card presenter. It shares sberProvider, apiErrorProvider,
            // resourceProvider and geoProvider with other factories, and each of those gets
            // re-queries the dependencies object.
            this.addBusinessProvider = DoubleCheck.provider(AddBusinessPresenterFactory.create(
                    sberProvider,
                    apiErrorProvider,
                    resourceProvider,
                    notificationInteractorProvider,
                    notificationBuilderProvider,
                    geoProvider
            ));
            this.settingsProvider = new PaymentValidatorProvider(depend);
            this.citySettingsProvider = new CitySettingsInteractorProvider(depend);
            // Memoized presenter for PaymentMethodsFragment. cardDescriptionProvider and
            // preparingOrderProvider are also inputs to the add-card factory.
            this.paymentTypesProvider = DoubleCheck.provider(PaymentMethodsPresenterFactory.create(
                    settingsProvider,
                    geoProvider,
                    citySettingsProvider,
                    cardDescriptionProvider,
                    preparingOrderProvider
            ));
            // Depends only on geoProvider and is memoized, so every AddCardDialogFragment injected
            // here shares one instance.
            this.sberDescriptionProvider = DoubleCheck.provider(SberCardDescriptionPresenterFactory.create(geoProvider));
            // Left unscoped and handed to the fragment as a provider, so each get on it builds a
            // new SberSpasiboSettingViewModel from seven fresh lookups, unlike the
            // DoubleCheck-wrapped presenters above.
            this.sberSettingsProvider = SberSpasiboSettingViewModelFactory.create(
                    cardDescriptionProvider,
                    cardProvider,
                    notificationInteractorProvider,
                    notificationBuilderProvider,
                    apiErrorProvider,
                    resourceProvider,
                    citySettingsProvider
            );
        }


        /**
         * The body is empty, so this call sets nothing on the activity and builds nothing in the
         * component.
         */
        @Override
        public void injectActivity(PaymentsActivity addCardActivity) {
        }

        /**
         * Sets three fields: the memoized presenter, plus two values fetched straight from
         * dependencies on every call and each checked for null. If a check throws, the fields set
         * before it stay set.
         */
        private PaymentMethodsFragment injectTypesView(PaymentMethodsFragment typesFragment) {
            FieldInjector.injectTracker(typesFragment, paymentTypesProvider.get());
            FieldInjector.injectSettings(typesFragment, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            FieldInjector.injectFormatter(typesFragment, Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor()));
            return typesFragment;
        }

        /**
         * Setters run in this order. The presenter get may build AddCardPresenterImpl on first
         * use, which calls eight leaf providers, so a null from any of those accessors surfaces
         * here.
         */
        private AddCardFragment injectCardView(AddCardFragment target) {
            AddCardFieldInjector.setPresenter(target, addCardProvider.get());
            AddCardFieldInjector.setFeatureRouter(target, Preconditions.checkNotNullFromComponent(dependencies.getPaymentNavigator()));
            AddCardFieldInjector.setResourceUtils(target, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            AddCardFieldInjector.setAnalytics(target, Preconditions.checkNotNullFromComponent(dependencies.getAnalyticsTracker()));
            return target;
        }

        /**
         * Sets two fields: the shared AddSberCardDescriptionPresenterImp and the city settings
         * value read directly from dependencies.
         */
        private AddCardDialogFragment injectSberView(AddCardDialogFragment target) {
            PresenterInjector.injectRouter(target, sberDescriptionProvider.get());
            PresenterInjector.injectAnalytics(target, Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor()));
            return target;
        }

        /**
         * Unlike the other screens, this presenter comes through paymentViewProvider, so at this
         * point its type is PaymentsContract rather than PaymentsPresenterImpl.
         */
        private com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment injectPaymentView(com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment injectInstance) {
            PaymentViewInjector.setPaymentRouter(injectInstance, paymentViewProvider.get());
            PaymentViewInjector.setPaymentAnalytics(injectInstance, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            return injectInstance;
        }

        /**
         * Needs no presenter; all three values are read directly from dependencies, so this helper
         * never triggers creation of a memoized object.
         */
        private PaymentTypesView injectTypesViewImpl(PaymentTypesView view) {
            PaymentTypesViewInjector.setResourceUtils(view, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            PaymentTypesViewInjector.setPriceFormat(view, Preconditions.checkNotNullFromComponent(dependencies.priceFormat()));
            PaymentTypesViewInjector.setCitySettingsInteractor(view, Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor()));
            return view;
        }

        /**
         * Targets app.payment.ui.AddCardFragment, a different class from the AddCardFragment
         * handled by injectCardView, and gives it AddBusinessPresenterImpl rather than
         * AddCardPresenterImpl.
         */
        private app.payment.ui.AddCardFragment injectBusinessView(app.payment.ui.AddCardFragment view) {
            app.payment.ui.FieldInjector.setFirstDependency(view, addBusinessProvider.get());
            app.payment.ui.FieldInjector.setSecondDependency(view, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            return view;
        }

        /**
         * Passes the provider itself rather than an instance, so the fragment decides when and how
         * often view models are built.
         */
        private SberSpasiboSettingFragment injectSberSettingsView(SberSpasiboSettingFragment target) {
            SberSpasiboSettingFragmentInjector.setViewModelProvider(target, sberSettingsProvider);
            SberSpasiboSettingFragmentInjector.setNumberFormatter(target, Preconditions.checkNotNullFromComponent(dependencies.priceFormat()));
            return target;
        }


        /**
         * Each public inject method routes by parameter type to one private helper and discards
         * the helper's return value.
         */
        @Override
        public void injectOrderFragment(PaymentMethodsFragment cardActivity) {
            injectTypesView(cardActivity);
        }

        @Override
        public void injectPaymentFragment(com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment router) {
            injectPaymentView(router);
        }

        /**
         * Takes payment.card.AddCardFragment; the app.payment.ui variant goes through
         * injectDialogFragment instead.
         */
        @Override
        public void injectRouteFragment(AddCardFragment bottomCardsDialog) {
            injectCardView(bottomCardsDialog);
        }

        @Override
        public void injectProfileFragment(AddCardDialogFragment dialogView) {
            injectSberView(dialogView);
        }

        @Override
        public void injectPaymentTypesView(PaymentTypesView view) {
            injectTypesViewImpl(view);
        }

        @Override
        public void injectTariffFragment(SberSpasiboSettingFragment settingsFragment) {
            injectSberSettingsView(settingsFragment);
        }

        @Override
        public void injectDialogFragment(app.payment.ui.AddCardFragment communications) {
            injectBusinessView(communications);
        }

        /**
         * Every nested provider below follows this shape. It holds the dependencies object, and
         * each get calls one accessor and passes the result through checkNotNullFromComponent,
         * which throws on null. Nothing is cached, so repeated gets return whatever the accessor
         * returns each time.
         */
        private static final class CitySettingsInteractorProvider implements Provider<CitySettingsInteractor> {
            private final PaymentDependencies dependencies;

            CitySettingsInteractorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public CitySettingsInteractor get() {
                return Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor());
            }
        }

        /**
         * Built from getPaymentRepository(), whose declared return type must be assignable to
         * PaymentValidator for this to compile.
         */
        private static final class PaymentValidatorProvider implements Provider<PaymentValidator> {
            private final PaymentDependencies dependencies;

            PaymentValidatorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public PaymentValidator get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getPaymentRepository());
            }
        }

        private static final class AppNotificationFactoryProvider implements Provider<AppNotificationFactory> {
            private final PaymentDependencies dependencies;

            AppNotificationFactoryProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public AppNotificationFactory get() {
                return Preconditions.checkNotNullFromComponent(dependencies.appNotificationBuilder());
            }
        }

        private static final class AppNotificationSourceProvider implements Provider<AppNotificationSource> {
            private final PaymentDependencies dependencies;

            AppNotificationSourceProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public AppNotificationSource get() {
                return Preconditions.checkNotNullFromComponent(dependencies.appNotificationInteractor());
            }
        }

        /**
         * Built from getNetworkClient(), whose declared return type must be assignable to
         * UserSettings.
         */
        private static final class UserSettingsProvider implements Provider<UserSettings> {
            private final PaymentDependencies dependencies;

            UserSettingsProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public UserSettings get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getNetworkClient());
            }
        }

        private static final class PaymentFormatterProvider implements Provider<PaymentFormatter> {
            private final PaymentDependencies dependencies;

            PaymentFormatterProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public PaymentFormatter get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getPaymentFormatter());
            }
        }

        private static final class ErrorLoggerProvider implements Provider<ErrorLogger> {
            private final PaymentDependencies dependencies;

            ErrorLoggerProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public ErrorLogger get() {
                return Preconditions.checkNotNullFromComponent(dependencies.errorLogger());
            }
        }

        /**
         * Built from getContextProvider(), whose declared return type must be assignable to
         * DeviceUtils.
         */
        private static final class DeviceUtilsProvider implements Provider<DeviceUtils> {
            private final PaymentDependencies dependencies;

            DeviceUtilsProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public DeviceUtils get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getContextProvider());
            }
        }

        private static final class PaymentNavigatorProvider implements Provider<PaymentNavigator> {
            private final PaymentDependencies dependencies;

            PaymentNavigatorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public PaymentNavigator get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getPaymentNavigator());
            }
        }

        private static final class ApiErrorMessagesProvider implements Provider<ApiErrorMessages> {
            private final PaymentDependencies dependencies;

            ApiErrorMessagesProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public ApiErrorMessages get() {
                return Preconditions.checkNotNullFromComponent(dependencies.apiErrorUtils());
            }
        }

        private static final class ResourceProviderProvider implements Provider<ResourceProvider> {
            private final PaymentDependencies dependencies;

            ResourceProviderProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public ResourceProvider get() {
                return Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            }
        }

        private static final class BusinessCardsInteractorProvider implements Provider<BusinessCardsInteractor> {
            private final PaymentDependencies dependencies;

            BusinessCardsInteractorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public BusinessCardsInteractor get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getPaymentConfig());
            }
        }

        private static final class PaymentsInteractorProvider implements Provider<PaymentsInteractor> {
            private final PaymentDependencies dependencies;

            PaymentsInteractorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public PaymentsInteractor get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getPaymentSettings());
            }
        }

        /**
         * Built from getUserStorage(), whose declared return type must be assignable to
         * OrderCalculationCoordinator.
         */
        private static final class OrderCalculationCoordinatorProvider implements Provider<OrderCalculationCoordinator> {
            private final PaymentDependencies dependencies;

            OrderCalculationCoordinatorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public OrderCalculationCoordinator get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getUserStorage());
            }
        }

        private static final class PreparingOrderInteractorProvider implements Provider<PreparingOrderInteractor> {
            private final PaymentDependencies dependencies;

            PreparingOrderInteractorProvider(PaymentDependencies dependency) {
                this.dependencies = dependency;
            }

            @Override
            public PreparingOrderInteractor get() {
                return Preconditions.checkNotNullFromComponent(dependencies.preparingOrderInteractor());
            }
        }
    }

    /**
     * Holds no state, so one instance can create any number of separate components, each with its
     * own memoized objects.
     */
    private static final class ApiErrorProvider implements PaymentsComponent2.Factory {
        @Override
        public PaymentsComponent2 create(PaymentDependencies dependencies) {
            // Rejects null when the component is created. Without this check, the leaf providers
            // would store null and the failure would appear only at the first get or inject call,
            // far from its cause.
            Preconditions.checkNotNull(dependencies);
            return new PaymentsComponentImpl(dependencies);
        }
    }
}
