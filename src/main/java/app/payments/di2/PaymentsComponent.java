/*
 * Builds a Dagger-style component that fills fields of payment activities, fragments and views
 * from one PaymentsDependencies object. createFactory hands out a factory whose create rejects a
 * null dependencies object and constructs PaymentsComponentImpl, whose constructor wires every
 * provider in initialize before any inject call can run. A provider either forwards one
 * dependencies accessor with a non-null check or builds a presenter from other providers. The
 * presenter providers read by the inject methods, apart from the Spasibo view model one, are
 * wrapped with DoubleCheck, so one instance is reused for the component's lifetime. Each public
 * inject overload delegates to a private method that assigns the target's fields, reading
 * dependencies directly or through these providers.
 */
package app.payments.di2;

import android.content.Context;

import app.client2.ProfileSettings;
import app.configuration.CitySettingsInteractor;
import app.core.resources.AppUtils;
import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.injection3.AddCardFragment;
import app.injection3.FieldInjector;
import app.order.preparing.PreparingOrderPresenter;
import app.payment.interactor.BankCardsInteractor;
import app.payment.interactor.BusinessCardsInteractor;
import app.payment.interactor.PaymentsInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.payments.di.PaymentTypesViewInjector;
import app.payments.di3.AddBusinessPresenterFactory;
import app.sber.injection.SberSpasiboInjector;
import app.sber.injection.SberSpasiboSettingViewModelFactory;
import sber.spasibo.settings.SberSpasiboSettingFragment;
import com.zennomex.feature.payments.presentation.addbusiness.AddBusinessActivity;
import com.zennomex.feature.payments.presentation.addbusiness.presenter.AddBusinessPresenterImpl;
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity;
import com.zennomex.feature.payments.presentation.addcard.presenter.AddCardPresenterImpl;
import com.zennomex.feature.payments.presentation.payment.view.PaymentsActivity;
import com.zennomex.feature.payments.presentation.payment.view.PaymentsFragment;
import com.zennomex.feature.payments.presentation.sber.adddescription.AddSberCardDescriptionPresenterImp;
import com.zennomex.feature.payments.presentation.sber.settings.SberSpasiboSettingViewModel;
import com.zennomex.feature.payments.presentation.view.PaymentTypesView;
import errorlog.ErrorLogger;
import notification.inapp.di.NotificationPresenterFactory;
import notification.inapp.di.PaymentsPresenter;
import notification.inapp.di.PaymentsPresenterImpl;
import payment.analytics.AddCardAnalytics;
import payment.list.PaymentMethodsFragment;
import payment.methods.PaymentMethodsPresenterImpl;
import payments.addcard.AddCardDialogFragment;
import text.format.ApiErrorMessages;
import tgf.feature.inappnotification.AppNotificationController;

/**
 * Holds no state; its only public entry point is createFactory.
 */
public final class PaymentsComponent {
    /**
     * Returns a new factory on each call, and each create builds an independent component with its
     * own cached presenters.
     */
    public static PaymentsComponent2.Factory createFactory() {
        return new ComponentFactory();
    }

    private static final class ComponentFactory implements PaymentsComponent2.Factory {
        @Override
        public PaymentsComponent2 create(final PaymentsDependencies paymentsDependencies) {
            // Fails fast with a NullPointerException here, because every provider built later
            // keeps this reference and would otherwise fail only at its first get().
            dagger.internal.Preconditions.checkNotNull(paymentsDependencies);
            return new PaymentsComponentImpl(paymentsDependencies);
        }
    }

    /**
     * One instance is created per create call. initialize fills the provider fields once, and the
     * inject methods only read them, so any caching done by the wrapped providers is per component
     * instance.
     */
    private static final class PaymentsComponentImpl implements PaymentsComponent2 {
        private final PaymentsComponentImpl componentImpl;
        /**
         * Read directly by the inject methods for values fetched anew at each injection rather
         * than through a provider.
         */
        private final PaymentsDependencies dependencies;
        /**
         * Each provider field is assigned only inside initialize and holds either a forwarding
         * provider over dependencies or a presenter provider built from fields assigned before it.
         */
        dagger.internal.Provider<PreparingOrderPresenter> preparingOrderInteractorProvider;
        dagger.internal.Provider<PaymentsInteractor> paymentMethodsProvider;
        dagger.internal.Provider<BusinessCardsInteractor> paymentCardsProvider;
        dagger.internal.Provider<ResourceProvider> resourceUtilsProvider;
        dagger.internal.Provider<ApiErrorMessages> apiErrorUtilsProvider;
        dagger.internal.Provider<AddCardAnalytics> addCardAnalyticsProvider;
        dagger.internal.Provider<AppNotificationFactory> adjustedAppNotificationBuilderProvider;
        dagger.internal.Provider<AppNotificationController> appNotificationControllerProvider;
        dagger.internal.Provider<PaymentsPresenterImpl> paymentsPresenterProvider;
        dagger.internal.Provider<PaymentsPresenter> paymentsPresenterHolderProvider;
        dagger.internal.Provider<Context> contextProvider;
        dagger.internal.Provider<AppUtils> appBuildInfoProvider;
        dagger.internal.Provider<ErrorLogger> errorLoggerProvider;
        dagger.internal.Provider<BankCardsInteractor> bankCardsProvider;
        dagger.internal.Provider<ProfileSettings> paymentSettingsProvider;
        dagger.internal.Provider<AddCardPresenterImpl> addCardPresenterProvider;
        dagger.internal.Provider<AddBusinessPresenterImpl> addBusinessPresenterProvider;
        dagger.internal.Provider<PaymentValidator> sberDescriptionProvider;
        dagger.internal.Provider<CitySettingsInteractor> cityInteractorProvider;
        dagger.internal.Provider<PaymentMethodsPresenterImpl> paymentSettingsPresenterProvider;
        dagger.internal.Provider<AddSberCardDescriptionPresenterImp> sberDescriptionPresenterProvider;
        dagger.internal.Provider<SberSpasiboSettingViewModel> sberSpasiboViewModelProvider;

        PaymentsComponentImpl(final PaymentsDependencies paymentsDependencies) {
            componentImpl = this;
            dependencies = paymentsDependencies;
            // initialize must run here, since every inject method dereferences provider fields
            // that stay null until it returns.
            initialize(paymentsDependencies);
        }

        /**
         * Order matters for the factory calls: NotificationPresenterFactory.create,
         * AddBusinessPresenterFactory.create and SberSpasiboSettingViewModelFactory.create receive
         * the provider objects as they stand at call time, so each provider they take is assigned
         * above them. The lambdas instead read the fields when get() runs, which can only happen
         * after the constructor has finished.
         */
        private void initialize(final PaymentsDependencies paymentsDependencies) {
            // None of these forwarding providers caches; each get() calls the matching
            // dependencies accessor again.
            preparingOrderInteractorProvider = new PreparingOrderProvider(paymentsDependencies);
            paymentMethodsProvider = new TariffProvider(paymentsDependencies);
            paymentCardsProvider = new PaymentMethodsProvider(paymentsDependencies);
            resourceUtilsProvider = new ResourceUtilsProvider(paymentsDependencies);
            apiErrorUtilsProvider = new ApiErrorUtilsProvider(paymentsDependencies);
            addCardAnalyticsProvider = new PaymentCardsProvider(paymentsDependencies);
            adjustedAppNotificationBuilderProvider = new AppNotificationBuilderProvider(paymentsDependencies);
            // A local variable with the field's name is declared here. The unqualified name in the
            // factory calls below refers to this local, which is the same object stored in the
            // field on the next line.
            final AppNotificationControllerProvider appNotificationControllerProvider = new AppNotificationControllerProvider(paymentsDependencies);
            this.appNotificationControllerProvider = appNotificationControllerProvider;
            // This provider is stored without the dagger.internal.DoubleCheck.provider wrapping given to the other
            // presenters. Only the holder built from it is ever handed to a view.
            paymentsPresenterProvider = NotificationPresenterFactory.create(preparingOrderInteractorProvider, paymentMethodsProvider, paymentCardsProvider, resourceUtilsProvider, apiErrorUtilsProvider, addCardAnalyticsProvider, adjustedAppNotificationBuilderProvider, appNotificationControllerProvider);
            // The presenter interface is bound to a single cached instance of the implementation
            paymentsPresenterHolderProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider) paymentsPresenterProvider);
            // Context, build info, error logger and profile settings feed only the add-card
            // presenter lambda. Bank cards also go to the payment-methods presenter and the
            // Spasibo view model.
            contextProvider = new ContextProvider(paymentsDependencies);
            appBuildInfoProvider = new AppBuildInfoProvider(paymentsDependencies);
            errorLoggerProvider = new ErrorLoggerProvider(paymentsDependencies);
            bankCardsProvider = new BankCardsProvider(paymentsDependencies);
            paymentSettingsProvider = new PaymentSettingsProvider(paymentsDependencies);
            // The presenter providers from here through the add-card description one pass through
            // dagger.internal.DoubleCheck.provider before being stored; where no factory class
            // exists, the provider is a lambda calling the presenter's constructor. The inject methods call get() on these fields at
            // every injection.
            addCardPresenterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<AddCardPresenterImpl>) () -> new AddCardPresenterImpl(contextProvider.get(), paymentMethodsProvider.get(), addCardAnalyticsProvider.get(), appBuildInfoProvider.get(), resourceUtilsProvider.get(), errorLoggerProvider.get(), preparingOrderInteractorProvider.get(), bankCardsProvider.get(), paymentSettingsProvider.get()));
            // All six input providers are assigned above. Moving this line before any of them
            // would hand the factory a null field.
            addBusinessPresenterProvider = dagger.internal.DoubleCheck.provider(AddBusinessPresenterFactory.create(paymentCardsProvider, apiErrorUtilsProvider, resourceUtilsProvider, appNotificationControllerProvider, adjustedAppNotificationBuilderProvider, addCardAnalyticsProvider));
            // These two are consumed only by the payment-methods presenter and the Spasibo view
            // model below. The Spasibo factory reads cityInteractorProvider at call time, so that
            // assignment must stay above it.
            sberDescriptionProvider = new SberDescriptionProvider(paymentsDependencies);
            cityInteractorProvider = new CitySettingsProvider(paymentsDependencies);
            // The same cached instance, built from five inputs, is given to every
            // PaymentMethodsFragment injected by this component.
            paymentSettingsPresenterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<PaymentMethodsPresenterImpl>) () -> new PaymentMethodsPresenterImpl(sberDescriptionProvider.get(), addCardAnalyticsProvider.get(), cityInteractorProvider.get(), bankCardsProvider.get(), preparingOrderInteractorProvider.get()));
            // Its only input is analytics. The presenter is created on the first
            // AddCardDialogFragment injection and reused after that.
            sberDescriptionPresenterProvider = dagger.internal.DoubleCheck.provider((dagger.internal.Provider<AddSberCardDescriptionPresenterImp>) () -> new AddSberCardDescriptionPresenterImp(addCardAnalyticsProvider.get()));
            // This provider is left unwrapped and is given to SberSpasiboSettingFragment as a provider, not
            // as a value. The fragment therefore decides when and how often get() runs.
            sberSpasiboViewModelProvider = SberSpasiboSettingViewModelFactory.create(bankCardsProvider, paymentMethodsProvider, appNotificationControllerProvider, adjustedAppNotificationBuilderProvider, apiErrorUtilsProvider, resourceUtilsProvider, cityInteractorProvider);
        }

        /**
         * Each public inject overload only forwards to a private method. The private methods
         * return their argument, and these overloads discard that value.
         */
        @Override
        public void inject(final PaymentsActivity paymentsActivity) {
            injectPaymentsActivity2(paymentsActivity);
        }

        @Override
        public void inject(final AddCardActivity addCardActivity) {
            injectAddCardActivity2(addCardActivity);
        }

        @Override
        public void inject(final AddBusinessActivity addBusinessActivity) {
            injectAddBusinessActivity2(addBusinessActivity);
        }

        @Override
        public void inject(final PaymentTypesView paymentTypesView) {
            injectPaymentTypesView2(paymentTypesView);
        }

        private AddBusinessActivity injectAddBusinessActivity2(final AddBusinessActivity addBusinessActivity) {
            // Nothing is cached here. Each injection calls the dependencies accessor anew, so the
            // activity gets whatever appNotificationPresenter() returns at that moment.
            addBusinessActivity.cmAppNotificationHelper = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationPresenter());
            return addBusinessActivity;
        }

        private AddCardActivity injectAddCardActivity2(final AddCardActivity addCardActivity) {
            addCardActivity.cmAppNotificationHelper = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationPresenter());
            return addCardActivity;
        }

        /**
         * Unlike the add-card and add-business activities, this one also receives the notification
         * builder and controller, each fetched from dependencies on this call rather than from the
         * component's providers.
         */
        private PaymentsActivity injectPaymentsActivity2(final PaymentsActivity paymentsActivity) {
            paymentsActivity.cmAppNotificationHelper = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationPresenter());
            paymentsActivity.appNotificationBuilder = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationBuilder());
            paymentsActivity.appNotificationController = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationController());
            return paymentsActivity;
        }

        /**
         * Uses PaymentTypesViewInjector's static setters instead of direct field writes. All three
         * values come straight from dependencies, and a null from any accessor throws before the
         * remaining setters run.
         */
        private PaymentTypesView injectPaymentTypesView2(final PaymentTypesView paymentTypesView) {
            PaymentTypesViewInjector.injectResourceUtils(paymentTypesView, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            PaymentTypesViewInjector.injectPriceFormat(paymentTypesView, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.priceFormat()));
            PaymentTypesViewInjector.injectCitySettingsInteractor(paymentTypesView, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor()));
            return paymentTypesView;
        }

        /**
         * The parameter type is app.injection3.AddCardFragment, a different class from the
         * addcard.AddCardFragment handled further down; the argument's static type decides which
         * overload runs.
         */
        @Override
        public void inject(final AddCardFragment addCardFragment) {
            injectSberDescriptionView(addCardFragment);
        }

        private AddCardFragment injectSberDescriptionView(final AddCardFragment addCardFragment) {
            // The coordinator is the cached AddCardPresenterImpl, so every AddCardFragment
            // injected by this component shares one presenter. The first call here constructs it
            // and resolves its nine dependencies.
            FieldInjector.injectCoordinator(addCardFragment, addCardPresenterProvider.get());
            // Analytics is read from dependencies directly here, not through
            // addCardAnalyticsProvider, but both call the same accessor.
            FieldInjector.injectMessenger(addCardFragment, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.addCardAnalytics()));
            FieldInjector.injectResources(addCardFragment, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            // flowNavigator is fetched only here; no provider in this component wraps it.
            FieldInjector.injectRouter(addCardFragment, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.flowNavigator()));
            return addCardFragment;
        }

        @Override
        public void inject(final AddCardDialogFragment addCardDialogFragment) {
            injectSberSettingsView(addCardDialogFragment);
        }

        private AddCardDialogFragment injectSberSettingsView(final AddCardDialogFragment addCardDialogFragment) {
            // Shares one AddSberCardDescriptionPresenterImp across every AddCardDialogFragment
            // this component injects.
            addCardDialogFragment.presenter = sberDescriptionPresenterProvider.get();
            addCardDialogFragment.citySettingsInteractor = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor());
            return addCardDialogFragment;
        }

        @Override
        public void inject(final SberSpasiboSettingFragment spasiboFragment) {
            injectSpasiboView(spasiboFragment);
        }

        private SberSpasiboSettingFragment injectSpasiboView(final SberSpasiboSettingFragment spasiboFragment) {
            // Hands over the unwrapped provider object itself, so this call creates no view model.
            SberSpasiboInjector.injectViewModelProvider(spasiboFragment, sberSpasiboViewModelProvider);
            SberSpasiboInjector.injectPriceFormat(spasiboFragment, dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.priceFormat()));
            return spasiboFragment;
        }

        @Override
        public void inject(final PaymentsFragment paymentsView) {
            injectPaymentsView(paymentsView);
        }

        private PaymentsFragment injectPaymentsView(final PaymentsFragment paymentsFragment) {
            // Repeated PaymentsFragment injections from this component share one presenter
            // instance, while resourceUtils is fetched from dependencies anew each time.
            paymentsFragment.presenter = paymentsPresenterHolderProvider.get();
            paymentsFragment.resourceUtils = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            return paymentsFragment;
        }

        @Override
        public void inject(final PaymentMethodsFragment paymentMethodsFragment) {
            injectSettingsView(paymentMethodsFragment);
        }

        private PaymentMethodsFragment injectSettingsView(final PaymentMethodsFragment paymentMethodsFragment) {
            // The presenter is the component-wide cached instance, while resourceUtils and
            // citySettingsInteractor are fetched fresh from dependencies on each injection.
            paymentMethodsFragment.presenter = paymentSettingsPresenterProvider.get();
            paymentMethodsFragment.resourceUtils = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            paymentMethodsFragment.citySettingsInteractor = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor());
            return paymentMethodsFragment;
        }

        /**
         * This AddCardFragment receives the cached AddBusinessPresenterImpl, not the add-card
         * presenter.
         */
        @Override
        public void inject(final addcard.AddCardFragment addBusinessFragment) {
            injectBusinessView(addBusinessFragment);
        }

        private addcard.AddCardFragment injectBusinessView(final addcard.AddCardFragment addBusinessFragment) {
            addBusinessFragment.presenter = addBusinessPresenterProvider.get();
            addBusinessFragment.resourceUtils = dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            return addBusinessFragment;
        }

        /**
         * Each nested provider below holds only the dependencies reference and forwards get() to a
         * single accessor, throwing NullPointerException if that accessor returns null. None
         * caches, so every get() repeats the call. This one supplies AppUtils from appUtils().
         */
        private static final class AppBuildInfoProvider implements dagger.internal.Provider<AppUtils> {
            private final PaymentsDependencies dependencies;

            AppBuildInfoProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public AppUtils get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appUtils());
            }
        }

        /**
         * Supplies AppNotificationFactory through appNotificationBuilder(), the same accessor that
         * PaymentsActivity injection calls directly.
         */
        private static final class AppNotificationBuilderProvider implements dagger.internal.Provider<AppNotificationFactory> {
            private final PaymentsDependencies dependencies;

            AppNotificationBuilderProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public AppNotificationFactory get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationBuilder());
            }
        }

        /**
         * Backs the provider handed to the notification presenter, add-business presenter and
         * Spasibo view model factories. PaymentsActivity reads the controller from dependencies
         * instead.
         */
        private static final class AppNotificationControllerProvider implements dagger.internal.Provider<AppNotificationController> {
            private final PaymentsDependencies dependencies;

            AppNotificationControllerProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public AppNotificationController get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.appNotificationController());
            }
        }

        private static final class CitySettingsProvider implements dagger.internal.Provider<CitySettingsInteractor> {
            private final PaymentsDependencies dependencies;

            CitySettingsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public CitySettingsInteractor get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.citySettingsInteractor());
            }
        }

        /**
         * Supplies AddCardAnalytics through addCardAnalytics() and backs addCardAnalyticsProvider.
         */
        private static final class PaymentCardsProvider implements dagger.internal.Provider<AddCardAnalytics> {
            private final PaymentsDependencies dependencies;

            PaymentCardsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public AddCardAnalytics get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.addCardAnalytics());
            }
        }

        /**
         * Backs paymentCardsProvider, returning BusinessCardsInteractor from
         * businessCardsInteractor().
         */
        private static final class PaymentMethodsProvider implements dagger.internal.Provider<BusinessCardsInteractor> {
            private final PaymentsDependencies dependencies;

            PaymentMethodsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public BusinessCardsInteractor get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.businessCardsInteractor());
            }
        }

        private static final class PaymentSettingsProvider implements dagger.internal.Provider<ProfileSettings> {
            private final PaymentsDependencies dependencies;

            PaymentSettingsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public ProfileSettings get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.profileSettings());
            }
        }

        private static final class ApiErrorUtilsProvider implements dagger.internal.Provider<ApiErrorMessages> {
            private final PaymentsDependencies dependencies;

            ApiErrorUtilsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public ApiErrorMessages get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.apiErrorUtils());
            }
        }

        /**
         * Used only for presenter construction; the inject methods that set resourceUtils call
         * dependencies.resourceUtils() themselves.
         */
        private static final class ResourceUtilsProvider implements dagger.internal.Provider<ResourceProvider> {
            private final PaymentsDependencies dependencies;

            ResourceUtilsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public ResourceProvider get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            }
        }

        /**
         * Its only consumer is the add-card presenter lambda, so context() is first called when
         * that presenter is created.
         */
        private static final class ContextProvider implements dagger.internal.Provider<Context> {
            private final PaymentsDependencies dependencies;

            ContextProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public Context get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.context());
            }
        }

        /**
         * Backs preparingOrderInteractorProvider. The returned value feeds the notification
         * presenter, the add-card presenter and the payment-methods presenter.
         */
        private static final class PreparingOrderProvider implements dagger.internal.Provider<PreparingOrderPresenter> {
            private final PaymentsDependencies dependencies;

            PreparingOrderProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public PreparingOrderPresenter get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.preparingOrderInteractor());
            }
        }

        /**
         * Backs paymentMethodsProvider, supplying PaymentsInteractor from paymentsInteractor().
         */
        private static final class TariffProvider implements dagger.internal.Provider<PaymentsInteractor> {
            private final PaymentsDependencies dependencies;

            TariffProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public PaymentsInteractor get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.paymentsInteractor());
            }
        }

        /**
         * Backs sberDescriptionProvider with PaymentValidator from paymentValidator(); its only
         * consumer is the payment-methods presenter lambda.
         */
        private static final class SberDescriptionProvider implements dagger.internal.Provider<PaymentValidator> {
            private final PaymentsDependencies dependencies;

            SberDescriptionProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public PaymentValidator get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.paymentValidator());
            }
        }

        private static final class BankCardsProvider implements dagger.internal.Provider<BankCardsInteractor> {
            private final PaymentsDependencies dependencies;

            BankCardsProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public BankCardsInteractor get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.bankCardsInteractor());
            }
        }

        /**
         * Also consumed only by the add-card presenter lambda.
         */
        private static final class ErrorLoggerProvider implements dagger.internal.Provider<ErrorLogger> {
            private final PaymentsDependencies dependencies;

            ErrorLoggerProvider(final PaymentsDependencies paymentsDependencies) {
                dependencies = paymentsDependencies;
            }

            @Override
            public ErrorLogger get() {
                return dagger.internal.Preconditions.checkNotNullFromComponent(dependencies.errorLogger());
            }
        }
    }
}
