/*
 * Builds the loyalty program's object graph from one LoyaltyProgramDependencies object and uses it
 * to fill fields on loyalty fragments and views. factory() returns a Factory whose create checks
 * the dependencies and builds LoyaltyProgramComponentImpl. That constructor runs initialize, which
 * wraps each needed dependency in a small Provider class and feeds those into view model factories
 * and lambdas. None of these providers cache, so each get fetches or builds anew. Callers then
 * pass a fragment or view to an inject overload, which either assigns a provider field or resolves
 * dependencies on the spot.
 */
package com.zennomex.feature.loyaltyprogram.ui.di;

import android.app.Application;

import text.format.ApiErrorMessages;
import app.loyalty.history.LoyaltyProgramHistoryFragment;
import app.loyalty.history.ViewModelInjector;
import timedifference.TimeDifferenceMapper;
import app.city.settings.CurrencyResolver;
import curtain.CurtainManager;
import app.feature.toggle.FeatureToggleStore;
import app.loyalty.ui.LoyaltyLevelPageFragment;
import app.loyalty.di.LoyaltyLevelPageViewModelFactory;
import app.inappnotification.factory.AppNotificationFactory;
import app.loyalty.ui.LoyaltyLevelView;
import app.family.PersonalAccountInteractor;
import promo.interactor.PiramideInteractor;
import app.order.preparing.PreparingOrderPresenter;
import profile.partialpayment.PartialPaymentBlockPresenterImpl;
import app.core.price.PriceFormatter;
import app.loyalty.LoyaltyProgramProfileFragment;
import app.loyalty.LoyaltyProgramProfileFragment2;
import app.loyalty2.LoyaltyProfileBsViewModelFactory;
import app.core.resources.ResourceProvider;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
import citytime.TimeZoneResolver;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel.LoyaltyProgramBalanceHistoryViewModel;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.viewmodel.LoyaltyLevelPageViewModel;
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl;

import tgf.feature.inappnotification.AppNotificationController;

public final class DaggerLoyaltyProgramComponent {
   private DaggerLoyaltyProgramComponent() {
   }

   /**
    * Returns a new Factory on every call. Factory has no fields, so every instance behaves the
    * same.
    */
   public static LoyaltyProgramComponent.Factory factory() {
      return new DaggerLoyaltyProgramComponent.Factory();
   }

   /**
    * Adapts dependencies.apiErrorUtils() to the Provider form that the view model factories
    * accept. It feeds the level page view model factory and the balance history view model lambda.
    */
   private static final class ApiErrorUtilsProvider implements Provider<ApiErrorMessages> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ApiErrorUtilsProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public ApiErrorMessages get() {
         // The dependencies object is asked again on every get and nothing is cached here, so each
         // call returns whatever it yields at that moment. A null result becomes a
         // NullPointerException at this point rather than reaching a view model.
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.apiErrorUtils());
      }
   }

   /**
    * Consumed by all three view model paths: the profile bottom sheet factory, the level page
    * factory and the balance history lambda.
    */
   private static final class AppNotificationBuilderProvider implements Provider<AppNotificationFactory> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      AppNotificationBuilderProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public AppNotificationFactory get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.appNotificationBuilder());
      }
   }

   /**
    * Has the same three consumers as the builder provider. The partial payment presenter does not
    * use it and reads the controller from dependencies directly.
    */
   private static final class AppNotificationControllerProvider implements Provider<AppNotificationController> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      AppNotificationControllerProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public AppNotificationController get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.appNotificationController());
      }
   }

   /**
    * Only the profile bottom sheet view model factory receives this provider.
    */
   private static final class ApplicationProvider implements Provider<Application> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ApplicationProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public Application get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.application());
      }
   }

   /**
    * Shared by the profile bottom sheet factory, the level page factory and the CurrencyResolver
    * lambda. Because of that lambda, each CurrencyResolver built triggers its own
    * citySettingsInteractor() call.
    */
   private static final class CitySettingsInteractorProvider implements Provider<CitySettingsInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      CitySettingsInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public CitySettingsInteractor get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.citySettingsInteractor());
      }
   }

   /**
    * Used by the profile bottom sheet factory and by the CurrencyResolver lambda, where it is
    * paired with the city settings provider.
    */
   private static final class CrossCitySettingsInteractorProvider implements Provider<CrossCitySettingsInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      CrossCitySettingsInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public CrossCitySettingsInteractor get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.crossCitySettingsInteractor());
      }
   }

   /**
    * Holds no state, so one instance can create any number of independent components, each tied to
    * the dependencies passed in.
    */
   private static final class Factory implements LoyaltyProgramComponent.Factory {
      @Override
      public LoyaltyProgramComponent create(LoyaltyProgramDependencies dependencies) {
         // Rejects a null dependencies object at once. Without this, the component would be built
         // and every provider would fail later, on its first get.
         Preconditions.checkNotNull(dependencies);
         return new DaggerLoyaltyProgramComponent.LoyaltyProgramComponentImpl(dependencies);
      }
   }

   /**
    * Passed only to the profile bottom sheet view model factory.
    */
   private static final class FeatureToggleProvider implements Provider<FeatureToggleStore> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      FeatureToggleProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public FeatureToggleStore get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.featureToggle());
      }
   }

   /**
    * Holds the dependencies object in two ways. The Provider fields are passed into the view model and
    * mapper factories. The inject methods read the raw dependencies directly at injection time.
    * The Provider fields are assigned only in initialize, once, from the constructor.
    */
   private static final class LoyaltyProgramComponentImpl implements LoyaltyProgramComponent {
      /**
       * These fields are package-private and non-final, and they are null until initialize runs.
       * The constructor runs it before returning, so no inject call can see them unset.
       */
      Provider<ApiErrorMessages> apiErrorUtilsProvider;
      Provider<AppNotificationFactory> appNotificationBuilderProvider;
      Provider<AppNotificationController> appNotificationControllerProvider;
      Provider<Application> applicationProvider;
      Provider<CitySettingsInteractor> citySettingsInteractorProvider;
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider;
      Provider<CurrencyResolver> currencyHelperProvider;
      Provider<FeatureToggleStore> featureToggleProvider;
      Provider<LoyaltyLevelPageViewModel> loyaltyLevelPageViewModelProvider;
      /**
       * Read directly by the inject helpers and partialPaymentBlockPresenterImpl, which bypass the
       * Provider fields.
       */
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;
      private final DaggerLoyaltyProgramComponent.LoyaltyProgramComponentImpl loyaltyProgramComponentImpl;
      Provider<TimeDifferenceMapper> loyaltyProgramBalanceHistoryMapperProvider;
      Provider<LoyaltyProgramBalanceHistoryViewModel> loyaltyProgramBalanceHistoryViewModelProvider;
      Provider<LoyaltyProgramProfileBsViewModel> loyaltyProgramProfileBsViewModelProvider;
      Provider<CurtainManager> modalCurtainControllerProvider;
      Provider<PersonalAccountInteractor> personalAccountInteractorProvider;
      Provider<PiramideInteractor> piramideInteractorProvider;
      Provider<PreparingOrderPresenter> preparingOrderInteractorProvider;
      Provider<PriceFormatter> priceFormatProvider;
      Provider<ResourceProvider> resourceUtilsProvider;
      Provider<TimeZoneResolver> timezoneProvider;

      LoyaltyProgramComponentImpl(LoyaltyProgramDependencies dependencies) {
         this.loyaltyProgramComponentImpl = this;
         this.loyaltyProgramDependencies = dependencies;
         // initialize works from its parameter rather than this field, but the field is assigned
         // first so later inject calls can read it.
         this.initialize(dependencies);
      }

      // Wires the dependency providers into the view model and mapper factories.
      private void initialize(final LoyaltyProgramDependencies dependencies) {
         this.applicationProvider = new DaggerLoyaltyProgramComponent.ApplicationProvider(dependencies);
         this.citySettingsInteractorProvider = new DaggerLoyaltyProgramComponent.CitySettingsInteractorProvider(dependencies);
         this.crossCitySettingsInteractorProvider = new DaggerLoyaltyProgramComponent.CrossCitySettingsInteractorProvider(dependencies);
         this.preparingOrderInteractorProvider = new DaggerLoyaltyProgramComponent.PreparingOrderInteractorProvider(dependencies);
         this.resourceUtilsProvider = new DaggerLoyaltyProgramComponent.ResourceUtilsProvider(dependencies);
         this.modalCurtainControllerProvider = new DaggerLoyaltyProgramComponent.ModalCurtainControllerProvider(dependencies);
         this.piramideInteractorProvider = new DaggerLoyaltyProgramComponent.PiramideInteractorProvider(dependencies);
         this.appNotificationControllerProvider = new DaggerLoyaltyProgramComponent.AppNotificationControllerProvider(dependencies);
         this.appNotificationBuilderProvider = new DaggerLoyaltyProgramComponent.AppNotificationBuilderProvider(dependencies);
         this.featureToggleProvider = new DaggerLoyaltyProgramComponent.FeatureToggleProvider(dependencies);
         this.priceFormatProvider = new DaggerLoyaltyProgramComponent.PriceFormatProvider(dependencies);
         // The factory receives the current field values, not the fields themselves. All eleven
         // providers it takes must therefore be assigned above this line, or null would be passed
         // in.
         this.loyaltyProgramProfileBsViewModelProvider = LoyaltyProfileBsViewModelFactory.create(this.applicationProvider, this.citySettingsInteractorProvider, this.crossCitySettingsInteractorProvider, this.preparingOrderInteractorProvider, this.resourceUtilsProvider, this.modalCurtainControllerProvider, this.piramideInteractorProvider, this.appNotificationControllerProvider, this.appNotificationBuilderProvider, this.featureToggleProvider, this.priceFormatProvider);
         // Assigned after the bottom sheet factory, which does not take it, but before the level
         // page factory on the next line, which does.
         this.apiErrorUtilsProvider = new DaggerLoyaltyProgramComponent.ApiErrorUtilsProvider(dependencies);
         this.loyaltyLevelPageViewModelProvider = LoyaltyLevelPageViewModelFactory.create(this.citySettingsInteractorProvider, this.apiErrorUtilsProvider, this.appNotificationControllerProvider, this.appNotificationBuilderProvider, this.resourceUtilsProvider);
         this.personalAccountInteractorProvider = new DaggerLoyaltyProgramComponent.PersonalAccountInteractorProvider(dependencies);
         this.timezoneProvider = new DaggerLoyaltyProgramComponent.TimezoneProviderProvider(dependencies);
         // These lambdas read the fields when get runs rather than when they are created. Their
         // order relative to the assignments above is therefore less strict. Each get builds a new
         // CurrencyResolver.
         this.currencyHelperProvider = () -> new CurrencyResolver(citySettingsInteractorProvider.get(), crossCitySettingsInteractorProvider.get());
         // Each get builds a new mapper and makes five dependency calls. That is resourceUtils,
         // timezone and price format once each, plus the city and cross-city calls inside the
         // CurrencyResolver.
         this.loyaltyProgramBalanceHistoryMapperProvider = () -> new TimeDifferenceMapper(resourceUtilsProvider.get(), timezoneProvider.get(), currencyHelperProvider.get(), priceFormatProvider.get());
         // One get here makes eleven dependency calls: personal account, curtain, the mapper's
         // five, builder, controller, api errors and resourceUtils. resourceUtils() is counted
         // twice, once for the mapper and once for the view model.
         this.loyaltyProgramBalanceHistoryViewModelProvider = () -> new LoyaltyProgramBalanceHistoryViewModel(personalAccountInteractorProvider.get(), modalCurtainControllerProvider.get(), loyaltyProgramBalanceHistoryMapperProvider.get(), appNotificationBuilderProvider.get(), appNotificationControllerProvider.get(), apiErrorUtilsProvider.get(), resourceUtilsProvider.get());
      }

      private LoyaltyLevelPageFragment injectLoyaltyLevelPageFragment(LoyaltyLevelPageFragment fragment) {
         // Hands the fragment the provider rather than a view model, so a new view model is built
         // each time the fragment calls get.
         fragment.viewModelProvider = this.loyaltyLevelPageViewModelProvider;
         // Unlike the provider path, these two values are fetched and null-checked now. A null
         // from resourceUtils() or loyaltyProgramPrivilegeCardMapper() makes this inject call
         // itself throw.
         fragment.resourceUtils = Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.resourceUtils());
         fragment.loyaltyProgramPrivilegeCardMapper = Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.loyaltyProgramPrivilegeCardMapper());
         return fragment;
      }

      private LoyaltyProgramHistoryFragment injectLoyaltyProgramBalanceHistoryFragment(LoyaltyProgramHistoryFragment fragment) {
         // Here the assignment is delegated to ViewModelInjector.injectViewModel instead of being
         // set on a field directly.
         ViewModelInjector.injectViewModel(fragment, this.loyaltyProgramBalanceHistoryViewModelProvider);
         return fragment;
      }

      private LoyaltyProgramProfileFragment injectLoyaltyProgramProfileBsFragment(LoyaltyProgramProfileFragment fragment) {
         // Both profile fragment variants receive the same bottom sheet provider object, so their
         // view models are built by identical wiring.
         fragment.viewModelProvider = this.loyaltyProgramProfileBsViewModelProvider;
         return fragment;
      }

      private LoyaltyProgramProfileFragment2 injectLoyaltyProgramProfileBsFragmentV2(LoyaltyProgramProfileFragment2 fragment) {
         fragment.viewModelProvider = this.loyaltyProgramProfileBsViewModelProvider;
         return fragment;
      }

      private PartialPaymentBlockViewImpl injectPartialPaymentBlockViewImpl(PartialPaymentBlockViewImpl view) {
         // resourceUtils() is called here and again inside partialPaymentBlockPresenterImpl. The
         // view and its presenter each get whatever the dependencies object returns on those
         // separate calls.
         view.resourceUtils = Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.resourceUtils());
         // Each injected view gets its own presenter, because the method below builds a new one on
         // every call.
         view.presenter = this.partialPaymentBlockPresenterImpl();
         return view;
      }

      private LoyaltyLevelView injectPartialPaymentLevelView(LoyaltyLevelView view) {
         // Only resourceUtils is set for this view. It receives no presenter or view model
         // provider.
         view.resourceUtils = Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.resourceUtils());
         return view;
      }

      /**
       * Builds a fresh presenter on every call, straight from dependencies rather than through the
       * Provider fields. No instance is kept by the component. The seven arguments are positional and
       * must match the presenter constructor's order.
       */
      PartialPaymentBlockPresenterImpl partialPaymentBlockPresenterImpl() {
         // If any of the seven dependency calls returns null, a NullPointerException is thrown
         // before the constructor runs, so no partly built presenter is returned.
         return new PartialPaymentBlockPresenterImpl(Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.appNotificationController()), Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.appNotificationBuilder()), Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.resourceUtils()), Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.personalAccountInteractor()), Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.citySettingsInteractor()), Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.preparingOrderInteractor()), Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.priceFormat()));
      }

      @Override
      public void inject(LoyaltyLevelView view) {
         // Each public inject overload forwards to a private helper and drops its return value.
         // The argument is changed in place, and its fields are set only when inject is called.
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
      public void inject(LoyaltyProgramHistoryFragment fragment) {
         // Java picks among these overloads by the argument's compile-time type. A caller must
         // therefore hold a reference of the exact fragment or view type to reach the intended
         // wiring.
         this.injectLoyaltyProgramBalanceHistoryFragment(fragment);
      }

      @Override
      public void inject(LoyaltyProgramProfileFragment fragment) {
         this.injectLoyaltyProgramProfileBsFragment(fragment);
      }

      @Override
      public void inject(LoyaltyProgramProfileFragment2 fragment) {
         this.injectLoyaltyProgramProfileBsFragmentV2(fragment);
      }

   }

   /**
    * Passed to the profile bottom sheet factory and to the balance history view model lambda.
    */
   private static final class ModalCurtainControllerProvider implements Provider<CurtainManager> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ModalCurtainControllerProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public CurtainManager get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.modalCurtainController());
      }
   }

   /**
    * Feeds only the balance history view model. partialPaymentBlockPresenterImpl reads
    * personalAccountInteractor() from dependencies directly instead.
    */
   private static final class PersonalAccountInteractorProvider implements Provider<PersonalAccountInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PersonalAccountInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PersonalAccountInteractor get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.personalAccountInteractor());
      }
   }

   /**
    * Only the profile bottom sheet factory receives this provider.
    */
   private static final class PiramideInteractorProvider implements Provider<PiramideInteractor> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PiramideInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PiramideInteractor get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.piramideInteractor());
      }
   }

   /**
    * Returns a PreparingOrderPresenter from the method named preparingOrderInteractor(). Only the
    * profile bottom sheet factory uses this provider.
    */
   private static final class PreparingOrderInteractorProvider implements Provider<PreparingOrderPresenter> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PreparingOrderInteractorProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PreparingOrderPresenter get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.preparingOrderInteractor());
      }
   }

   /**
    * Used by the profile bottom sheet factory and by the balance history mapper lambda.
    */
   private static final class PriceFormatProvider implements Provider<PriceFormatter> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      PriceFormatProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public PriceFormatter get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.priceFormat());
      }
   }

   /**
    * Has the most consumers: the bottom sheet and level page factories, the mapper lambda and the
    * balance history view model lambda.
    */
   private static final class ResourceUtilsProvider implements Provider<ResourceProvider> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      ResourceUtilsProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public ResourceProvider get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.resourceUtils());
      }
   }

   /**
    * Only the TimeDifferenceMapper lambda asks this provider, once for each mapper it builds.
    */
   private static final class TimezoneProviderProvider implements Provider<TimeZoneResolver> {
      private final LoyaltyProgramDependencies loyaltyProgramDependencies;

      TimezoneProviderProvider(LoyaltyProgramDependencies loyaltyProgramDependencies) {
         this.loyaltyProgramDependencies = loyaltyProgramDependencies;
      }

      @Override
      public TimeZoneResolver get() {
         return Preconditions.checkNotNullFromComponent(this.loyaltyProgramDependencies.timezoneProvider());
      }
   }
}
