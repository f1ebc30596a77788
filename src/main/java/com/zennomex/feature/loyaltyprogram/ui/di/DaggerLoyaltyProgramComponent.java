package com.zennomex.feature.loyaltyprogram.ui.di;

import android.app.Application;

import text.format.ApiErrorMessages;
import app.loyalty.injection.LoyaltyBalanceHistoryInjector;
import app.loyalty.injection.LoyaltyProgramBalanceHistoryFragment;
import balancemapper.LoyaltyProgramBalanceHistoryMapper;
import balancemapper.LoyaltyProgramBalanceHistoryMapperFactory;
import balanceviewmodel.LoyaltyProgramBalanceHistoryViewModelFactory;
import app.city.settings.CurrencyResolver;
import currency.CurrencyResolverFactory;
import curtain.CurtainManager;
import app.feature.toggle.FeatureToggleStore;
import app.loyalty.ui.LoyaltyLevelPageFragment;
import levelpage.LoyaltyLevelPageInjector;
import app.loyalty.di.LoyaltyLevelPageViewModelFactory;
import app.inappnotification.factory.AppNotificationFactory;
import partialpayment.PartialPaymentAssistant;
import partialpayment.PartialPaymentAssistantInjector;
import paymentblock.PartialPaymentBlockInjector;
import paymentlevel.PartialPaymentLevelView;
import paymentlevel.PartialPaymentLevelViewInjector;
import app.payment.interactor.PersonalAccountInteractor;
import promo.interactor.PiramideInteractor;
import solbedor.SolbeDorInteractor;
import profile.partialpayment.PartialPaymentBlockPresenterImpl;
import app.core.price.PriceFormatter;
import profile.LoyaltyProgramProfileBsFragment;
import profile.LoyaltyProgramProfileBsFragmentV2;
import profile.LoyaltyProgramProfileInjector;
import profile.LoyaltyProgramProfileV2Injector;
import app.loyalty2.OblaNoBsViewModelFactory;
import resources.ResourceUtils;
import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;
import citytime.TimeZoneResolver;

import c00.h_2;
import c00.i_2;

import com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel.LoyaltyProgramBalanceHistoryViewModel;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.viewmodel.LoyaltyLevelPageViewModel;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl;

import tgf.feature.inappnotification.AppNotificationController;

/**
 * Entry point for the loyalty program component. The constructor is private, so components are
 * only obtained through factory().
 */
public final class DaggerLoyaltyProgramComponent {
   private DaggerLoyaltyProgramComponent() {
   }

   /**
    * Each call returns a new Factory. Each create() on it builds an independent component with its
    * own provider objects.
    */
   public static LoyaltyProgramComponent.Factory factory() {
      return new DaggerLoyaltyProgramComponent.Factory();
   }

   /**
    * Every provider class below has the same pattern. It keeps the dependencies object and calls
    * it again on each get(), so nothing is cached at this level. Whether repeated get() calls
    * return the same instance depends only on what dependencies returns.
    */
   private static final class ApiErrorUtilsProvider implements i_2<ApiErrorMessages> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ApiErrorUtilsProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public ApiErrorMessages get() {
         return h_2.d(this.loyaltyProgramDependencies.apiErrorUtils());
      }
   }

   private static final class AppNotificationBuilderProvider implements i_2<AppNotificationFactory> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      AppNotificationBuilderProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public AppNotificationFactory get() {
         return h_2.d(this.loyaltyProgramDependencies.appNotificationBuilder());
      }
   }

   private static final class AppNotificationControllerProvider implements i_2<AppNotificationController> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      AppNotificationControllerProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public AppNotificationController get() {
         return h_2.d(this.loyaltyProgramDependencies.appNotificationController());
      }
   }

   private static final class ApplicationProvider implements i_2<Application> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ApplicationProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public Application get() {
         return h_2.d(this.loyaltyProgramDependencies.application());
      }
   }

   private static final class ZalvoTraInteractorProvider implements i_2<ZalvoTraInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ZalvoTraInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public ZalvoTraInteractor get() {
         return h_2.d(this.loyaltyProgramDependencies.zalvoTraInteractor());
      }
   }

   private static final class CrossZalvoTraInteractorProvider implements i_2<CrossZalvoTraInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      CrossZalvoTraInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public CrossZalvoTraInteractor get() {
         return h_2.d(this.loyaltyProgramDependencies.crossZalvoTraInteractor());
      }
   }

   /**
    * One component is built per create() call. That component keeps the given dependencies object
    * for its whole lifetime.
    */
   private static final class Factory implements LoyaltyProgramComponent.Factory {
      @Override
      public LoyaltyProgramComponent create(LoyaltyProgramDependencies dependencies) {
         h_2.b(dependencies);
         return new DaggerLoyaltyProgramComponent.LoyaltyProgramComponentImpl(dependencies);
      }
   }

   private static final class FeatureToggleProvider implements i_2<FeatureToggleStore> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      FeatureToggleProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public FeatureToggleStore get() {
         return h_2.d(this.loyaltyProgramDependencies.featureToggle());
      }
   }

   /**
    * Holds the dependencies object in two ways. The i_2 fields are passed into the view model and
    * mapper factories. The inject methods read the raw dependencies directly at injection time.
    * The i_2 fields are assigned only in initialize, once, from the constructor.
    */
   private static final class LoyaltyProgramComponentImpl implements LoyaltyProgramComponent {
      i_2<ApiErrorMessages> apiErrorUtilsProvider;
      i_2<AppNotificationFactory> appNotificationBuilderProvider;
      i_2<AppNotificationController> appNotificationControllerProvider;
      i_2<Application> applicationProvider;
      i_2<ZalvoTraInteractor> zalvoTraInteractorProvider;
      i_2<CrossZalvoTraInteractor> crossZalvoTraInteractorProvider;
      i_2<CurrencyResolver> currencyHelperProvider;
      i_2<FeatureToggleStore> featureToggleProvider;
      i_2<LoyaltyLevelPageViewModel> loyaltyLevelPageViewModelProvider;
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;
      private final DaggerLoyaltyProgramComponent.LoyaltyProgramComponentImpl loyaltyProgramComponentImpl;
      i_2<LoyaltyProgramBalanceHistoryMapper> loyaltyProgramBalanceHistoryMapperProvider;
      i_2<LoyaltyProgramBalanceHistoryViewModel> loyaltyProgramBalanceHistoryViewModelProvider;
      i_2<LoyaltyProgramProfileBsViewModel> loyaltyProgramProfileBsViewModelProvider;
      i_2<CurtainManager> modalCurtainControllerProvider;
      i_2<PersonalAccountInteractor> personalAccountInteractorProvider;
      i_2<PiramideInteractor> piramideInteractorProvider;
      i_2<SolbeDorInteractor> solbeDorInteractorProvider;
      i_2<PriceFormatter> priceFormatProvider;
      i_2<ResourceUtils> resourceUtilsProvider;
      i_2<TimeZoneResolver> timezoneProvider;

      LoyaltyProgramComponentImpl(LoyaltyProgramDependencies dependencies) {
         this.loyaltyProgramComponentImpl = this;
         this.loyaltyProgramDependencies = dependencies;
         // The provider fields stay null until this call returns. Nothing may read them earlier in
         // the constructor.
         this.initialize(dependencies);
      }

      // Wires the dependency providers into the view model and mapper factories.
      private void initialize(final LoyaltyProgramDependencies dependencies) {
         // Order matters throughout this method. Each factory.create call receives the current
         // field values, so every provider a factory takes must be assigned above it. Moving an
         // assignment below its consumer would hand that factory a null.
         this.applicationProvider = new DaggerLoyaltyProgramComponent.ApplicationProvider(dependencies);
         this.zalvoTraInteractorProvider = new DaggerLoyaltyProgramComponent.ZalvoTraInteractorProvider(dependencies);
         this.crossZalvoTraInteractorProvider = new DaggerLoyaltyProgramComponent.CrossZalvoTraInteractorProvider(dependencies);
         this.solbeDorInteractorProvider = new DaggerLoyaltyProgramComponent.SolbeDorInteractorProvider(dependencies);
         this.resourceUtilsProvider = new DaggerLoyaltyProgramComponent.ResourceUtilsProvider(dependencies);
         this.modalCurtainControllerProvider = new DaggerLoyaltyProgramComponent.ModalCurtainControllerProvider(dependencies);
         this.piramideInteractorProvider = new DaggerLoyaltyProgramComponent.PiramideInteractorProvider(dependencies);
         this.appNotificationControllerProvider = new DaggerLoyaltyProgramComponent.AppNotificationControllerProvider(dependencies);
         this.appNotificationBuilderProvider = new DaggerLoyaltyProgramComponent.AppNotificationBuilderProvider(dependencies);
         this.featureToggleProvider = new DaggerLoyaltyProgramComponent.FeatureToggleProvider(dependencies);
         this.priceFormatProvider = new DaggerLoyaltyProgramComponent.PriceFormatProvider(dependencies);
         // The arguments are positional, eleven in this order. They must match the factory's
         // parameter order exactly, since several share no type distinction only by position. The
         // resulting provider is shared by both profile fragment versions.
         this.loyaltyProgramProfileBsViewModelProvider = OblaNoBsViewModelFactory.create(this.applicationProvider, this.zalvoTraInteractorProvider, this.crossZalvoTraInteractorProvider, this.solbeDorInteractorProvider, this.resourceUtilsProvider, this.modalCurtainControllerProvider, this.piramideInteractorProvider, this.appNotificationControllerProvider, this.appNotificationBuilderProvider, this.featureToggleProvider, this.priceFormatProvider);
         // Assigned here because both the level page factory and the balance history factory below
         // consume it.
         this.apiErrorUtilsProvider = new DaggerLoyaltyProgramComponent.ApiErrorUtilsProvider(dependencies);
         this.loyaltyLevelPageViewModelProvider = LoyaltyLevelPageViewModelFactory.create(this.zalvoTraInteractorProvider, this.apiErrorUtilsProvider, this.appNotificationControllerProvider, this.appNotificationBuilderProvider, this.resourceUtilsProvider);
         this.personalAccountInteractorProvider = new DaggerLoyaltyProgramComponent.PersonalAccountInteractorProvider(dependencies);
         this.timezoneProvider = new DaggerLoyaltyProgramComponent.TimezoneProviderProvider(dependencies);
         // Built from the two settings providers, so those must stay above. The mapper factory on
         // the next line needs this result.
         this.currencyHelperProvider = CurrencyResolverFactory.create(this.zalvoTraInteractorProvider, this.crossZalvoTraInteractorProvider);
         // Must be assigned before the balance history view model factory, which takes this
         // provider as an argument.
         this.loyaltyProgramBalanceHistoryMapperProvider = LoyaltyProgramBalanceHistoryMapperFactory.create(this.resourceUtilsProvider, this.timezoneProvider, this.currencyHelperProvider, this.priceFormatProvider);
         // Receives the mapper provider rather than a mapper instance. It also reuses the same
         // notification, error and resource providers as the other view models.
         this.loyaltyProgramBalanceHistoryViewModelProvider = LoyaltyProgramBalanceHistoryViewModelFactory.create(this.personalAccountInteractorProvider, this.modalCurtainControllerProvider, this.loyaltyProgramBalanceHistoryMapperProvider, this.appNotificationBuilderProvider, this.appNotificationControllerProvider, this.apiErrorUtilsProvider, this.resourceUtilsProvider);
      }

      private LoyaltyLevelPageFragment injectLoyaltyLevelPageFragment(LoyaltyLevelPageFragment fragment) {
         // The view model is passed as the provider itself, not an instance. The other two values
         // are fetched from dependencies now, once per injection.
         LoyaltyLevelPageInjector.injectViewModel(fragment, this.loyaltyLevelPageViewModelProvider);
         LoyaltyLevelPageInjector.injectResourceUtils(fragment, h_2.d(this.loyaltyProgramDependencies.resourceUtils()));
         LoyaltyLevelPageInjector.injectPrivilegeCardMapper(fragment, h_2.d(this.loyaltyProgramDependencies.loyaltyProgramPrivilegeCardMapper()));
         return fragment;
      }

      private LoyaltyProgramBalanceHistoryFragment injectLoyaltyProgramBalanceHistoryFragment(LoyaltyProgramBalanceHistoryFragment fragment) {
         LoyaltyBalanceHistoryInjector.injectViewModel(fragment, this.loyaltyProgramBalanceHistoryViewModelProvider);
         return fragment;
      }

      private LoyaltyProgramProfileBsFragment injectLoyaltyProgramProfileBsFragment(LoyaltyProgramProfileBsFragment fragment) {
         // Uses the same provider as the V2 fragment. Changing the profile view model wiring
         // affects both versions.
         LoyaltyProgramProfileInjector.injectViewModel(fragment, this.loyaltyProgramProfileBsViewModelProvider);
         return fragment;
      }

      private LoyaltyProgramProfileBsFragmentV2 injectLoyaltyProgramProfileBsFragmentV2(LoyaltyProgramProfileBsFragmentV2 fragment) {
         // Shares loyaltyProgramProfileBsViewModelProvider with the first profile fragment.
         LoyaltyProgramProfileV2Injector.injectViewModel(fragment, this.loyaltyProgramProfileBsViewModelProvider);
         return fragment;
      }

      private PartialPaymentAssistant injectPartialPaymentAssistant(PartialPaymentAssistant assistant) {
         // Both values are taken from dependencies at injection time, not through the i_2 fields.
         PartialPaymentAssistantInjector.injectAppScheduler(assistant, h_2.d(this.loyaltyProgramDependencies.appScheduler()));
         PartialPaymentAssistantInjector.injectAnalytics(assistant, h_2.d(this.loyaltyProgramDependencies.loyaltyProgramAnalytics()));
         return assistant;
      }

      private PartialPaymentBlockViewImpl injectPartialPaymentBlockViewImpl(PartialPaymentBlockViewImpl view) {
         PartialPaymentBlockInjector.injectResourceUtils(view, h_2.d(this.loyaltyProgramDependencies.resourceUtils()));
         // A new presenter is created for each injected view. Two block views never share one.
         PartialPaymentBlockInjector.injectPresenter(view, this.partialPaymentBlockPresenterImpl());
         return view;
      }

      private PartialPaymentLevelView injectPartialPaymentLevelView(PartialPaymentLevelView view) {
         PartialPaymentLevelViewInjector.injectResourceUtils(view, h_2.d(this.loyaltyProgramDependencies.resourceUtils()));
         return view;
      }

      /**
       * Builds a fresh presenter on every call, straight from dependencies rather than through the
       * i_2 fields. No instance is kept by the component. The seven arguments are positional and
       * must match the presenter constructor's order.
       */
      PartialPaymentBlockPresenterImpl partialPaymentBlockPresenterImpl() {
         return new PartialPaymentBlockPresenterImpl(h_2.d(this.loyaltyProgramDependencies.appNotificationController()), h_2.d(this.loyaltyProgramDependencies.appNotificationBuilder()), h_2.d(this.loyaltyProgramDependencies.resourceUtils()), h_2.d(this.loyaltyProgramDependencies.personalAccountInteractor()), h_2.d(this.loyaltyProgramDependencies.zalvoTraInteractor()), h_2.d(this.loyaltyProgramDependencies.solbeDorInteractor()), h_2.d(this.loyaltyProgramDependencies.priceFormat()));
      }

      /**
       * Each inject method fills fields on the passed object. The returned reference from the
       * inject helper is the same object and is not needed, so it is discarded.
       */
      @Override
      public void inject(PartialPaymentLevelView view) {
         this.injectPartialPaymentLevelView(view);
      }

      @Override
      public void inject(PartialPaymentBlockViewImpl view) {
         this.injectPartialPaymentBlockViewImpl(view);
      }

      @Override
      public void inject(LoyaltyLevelPageFragment fragment) {
         this.injectLoyaltyLevelPageFragment(fragment);
      }

      @Override
      public void inject(LoyaltyProgramBalanceHistoryFragment fragment) {
         this.injectLoyaltyProgramBalanceHistoryFragment(fragment);
      }

      @Override
      public void inject(LoyaltyProgramProfileBsFragment fragment) {
         this.injectLoyaltyProgramProfileBsFragment(fragment);
      }

      @Override
      public void inject(LoyaltyProgramProfileBsFragmentV2 fragment) {
         this.injectLoyaltyProgramProfileBsFragmentV2(fragment);
      }

      @Override
      public void inject(PartialPaymentAssistant assistant) {
         this.injectPartialPaymentAssistant(assistant);
      }
   }

   private static final class ModalCurtainControllerProvider implements i_2<CurtainManager> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ModalCurtainControllerProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public CurtainManager get() {
         return h_2.d(this.loyaltyProgramDependencies.modalCurtainController());
      }
   }

   private static final class PersonalAccountInteractorProvider implements i_2<PersonalAccountInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PersonalAccountInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PersonalAccountInteractor get() {
         return h_2.d(this.loyaltyProgramDependencies.personalAccountInteractor());
      }
   }

   private static final class PiramideInteractorProvider implements i_2<PiramideInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PiramideInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PiramideInteractor get() {
         return h_2.d(this.loyaltyProgramDependencies.piramideInteractor());
      }
   }

   private static final class SolbeDorInteractorProvider implements i_2<SolbeDorInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      SolbeDorInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public SolbeDorInteractor get() {
         return h_2.d(this.loyaltyProgramDependencies.solbeDorInteractor());
      }
   }

   private static final class PriceFormatProvider implements i_2<PriceFormatter> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PriceFormatProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PriceFormatter get() {
         return h_2.d(this.loyaltyProgramDependencies.priceFormat());
      }
   }

   private static final class ResourceUtilsProvider implements i_2<ResourceUtils> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ResourceUtilsProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public ResourceUtils get() {
         return h_2.d(this.loyaltyProgramDependencies.resourceUtils());
      }
   }

   private static final class TimezoneProviderProvider implements i_2<TimeZoneResolver> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      TimezoneProviderProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public TimeZoneResolver get() {
         return h_2.d(this.loyaltyProgramDependencies.timezoneProvider());
      }
   }
}
