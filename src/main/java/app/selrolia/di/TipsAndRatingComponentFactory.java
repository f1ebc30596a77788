/*
 * Supplies a RatingComponent.Factory whose component, built from a single RatingDependencies,
 * injects four screens: TipsAndRatingActivity, OrderFinishFragment, AboutTripFragment and
 * RatingBottomSheetFragment. The constructor wires the provider graph in two steps,
 * initializeFirst then initializeSecond, and the second relies on fields the first sets. Many leaf
 * values come from small provider classes that call one RatingDependencies accessor on every get.
 * A few objects, such as RatingFlowState, the finish message factory, the OrderFinishUiMapper, the
 * image loader and the SignalGate, are wrapped with DoubleCheck.provider and shared within the
 * component. Each inject method writes fields through static injector helpers and hands back the
 * same instance.
 */
package app.selrolia.di;

import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity;
import com.squareup.picasso.Picasso;

import app.about.trip.AboutTripBinding;
import app.about.trip.AboutTripViewModelCreator;
import app.about.trip.AboutTripViewModelFactory;
import app.blacklist.UserSettings;
import app.core3.ApiEnvironment;
import app.core3.DeviceUtils;
import app.device.PriceFormatter;
import app.factory.core.OrderRatingResultHolder;
import app.factory.models.ConfigFactory;
import app.feature.rating.HasTipsAndRatingViewModel;
import app.feature.rating.RatingViewModelDependencies;
import app.feature.rating.RatingViewModelFactoryImpl;
import app.features.FeatureFlags;
import app.gate.SignalGate;
import app.gate.SignalGateFactory;
import app.images.picasso.ImageLoader;
import app.images.picasso.PicassoFactory;
import app.images.picasso.PicassoImageLoader;
import app.notify.DefaultFinishMessageFactory;
import app.notify.FinishMessageFactory;
import app.notify.FinishMessageModule;
import app.order.interactor.OrderRatingInteractor;
import app.order.interactor.OrderTipsInteractor;
import app.settings.AppPreferences;
import app.rating.OrderFinishTimeChecker;
import app.rating.SessionProvider;
import app.rating.injection.TipsAndRatingActivityInjector;
import app.rating2.OrderFinishDependencies;
import app.rating2.OrderFinishScreen;
import app.rating2.OrderFinishViewModelFactory;
import app.rating6.RatingItemsFactory;
import app.rating6.RatingItemsFactoryFactory;
import app.router.ResultRouter;
import app.singletons.RatingFlowState;
import app.singletons.SingletonFactory;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import coupon.factory.CouponPresenterFactory;
import coupon.factory.OrderFinishUiMapper;
import feature.rating.RatingView;
import feature.rating.RatingViewModelCreator;
import feature.rating.RatingViewModelFactory;
import numberformat.ApiErrorMessages;
import rating.ui.AboutTripFragment;
import rating.ui.AboutTripInjector;
import rating.ui.OrderFinishFragment;
import rating.ui.OrderFinishInjector;
import rating.ui.RatingBottomSheetFragment;
import rating.ui.RatingBottomSheetInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class TipsAndRatingComponentFactory {
  /**
   * Each call returns a new Factory; it keeps no state.
   */
  public static RatingComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements RatingComponent.Factory {
    @Override
    public RatingComponent create(RatingDependencies ratingDependencies) {
      // A null RatingDependencies fails here, before any provider is wired.
      Preconditions.checkNotNull(ratingDependencies);
      return new RatingComponentImpl(ratingDependencies);
    }
  }

  private static final class RatingComponentImpl implements RatingComponent {
    /**
     * Kept so the inject methods can read appPrefs, getRatingRouter and getRatingResources
     * directly at injection time.
     */
    private final RatingDependencies ratingDependencies;

    private final RatingComponentImpl ratingComponentImpl = this;

    Provider<SessionProvider> sessionProviderProvider;

    Provider<RatingFlowState> ratingFlowStateProvider;

    Provider<OrderRatingResultHolder> orderRatingResultHolderProvider;

    Provider<FeatureFlags> featureFlagsProvider;

    Provider<AppPreferences> prefsProvider;

    Provider<ResourceProvider> resourceUtilsProvider;

    Provider<OrderFinishTimeChecker> apiEnvProvider;

    Provider<ApiEnvironment> settingsProvider;

    Provider<DefaultFinishMessageFactory> billingProvider;

    Provider<FinishMessageFactory> billingStateProvider;

    Provider<UserSettings> clockProvider;

    /**
     * A plain object rather than a Provider, built from nine providers and handed once to
     * RatingViewModelFactoryImpl.create.
     */
    RatingViewModelDependencies ratingViewModelDependencies;

    Provider<HasTipsAndRatingViewModel> tipsAndRatingProvider;

    Provider<PriceFormatter> priceFormatProvider;

    Provider<OrderFinishUiMapper> tipsRepositoryProvider;

    Provider<ResultRouter> eventLoggerProvider;

    Provider<Picasso> picassoProvider;

    Provider<PicassoImageLoader> ratingStoreProvider;

    Provider<ImageLoader> ratingSettingsProvider;

    Provider<SchedulerProvider> schedulerProvider;

    Provider<OrderTipsInteractor> networkErrorProvider;

    Provider<ApiErrorMessages> apiErrorUtilsProvider;

    /**
     * Built like ratingViewModelDependencies, from nine providers, and consumed only by
     * OrderFinishViewModelFactory.create.
     */
    OrderFinishDependencies ratingModule;

    Provider<OrderFinishScreen> ratingPresenterProvider;

    /**
     * Depends only on priceFormatProvider; initializeSecond turns it into
     * aboutTripBindingProvider.
     */
    AboutTripViewModelCreator aboutTripViewModelCreator;

    Provider<AboutTripBinding> aboutTripBindingProvider;

    Provider<DeviceUtils> contextProvider;

    Provider<SignalGate> analyticsProvider;

    Provider<OrderRatingInteractor> apiProvider;

    Provider<RatingItemsFactory> ratingRepositoryProvider;

    /**
     * Built in initializeSecond from nine arguments and consumed by RatingViewModelFactory.create.
     */
    RatingViewModelCreator ratingViewModelCreator;

    Provider<RatingView> viewModelProvider;

    RatingComponentImpl(RatingDependencies ratingDependenciesParam) {
      this.ratingDependencies = ratingDependenciesParam;
      // Order matters: initializeSecond reads fields set by initializeFirst, such as
      // aboutTripViewModelCreator and resourceUtilsProvider, which would still be null if the
      // calls were swapped.
      initializeFirst(ratingDependenciesParam);
      initializeSecond(ratingDependenciesParam);

    }

    private void initializeFirst(final RatingDependencies ratingDependenciesParam) {
      this.sessionProviderProvider = new RatingImageLoaderProvider(ratingDependenciesParam);
      // One RatingFlowState per component, shared by the tips-and-rating view model dependencies
      // and the order-finish dependencies.
      this.ratingFlowStateProvider = DoubleCheck.provider((Provider)SingletonFactory.instance());
      this.orderRatingResultHolderProvider = new RepositoryProvider(ratingDependenciesParam);
      this.featureFlagsProvider = new RatingPrefsProvider(ratingDependenciesParam);
      this.prefsProvider = new PrefsProvider(ratingDependenciesParam);
      this.resourceUtilsProvider = new ResourceUtilsProvider(ratingDependenciesParam);
      this.apiEnvProvider = new ApiEnvProvider(ratingDependenciesParam);
      this.settingsProvider = new SettingsProvider(ratingDependenciesParam);
      // resourceUtilsProvider and settingsProvider must already be set, since this factory
      // captures both when created.
      this.billingProvider = FinishMessageModule.create(resourceUtilsProvider, settingsProvider);
      // The default implementation is shared under its interface type.
      this.billingStateProvider = DoubleCheck.provider((Provider)billingProvider);
      this.clockProvider = new ClockProvider(ratingDependenciesParam);
      // Uses the shared billingStateProvider rather than billingProvider, so the tips-and-rating
      // side gets one FinishMessageFactory per component; argument order must match the parameters
      // of RatingViewModelDependencies.create.
      this.ratingViewModelDependencies = RatingViewModelDependencies.create(sessionProviderProvider, ratingFlowStateProvider, orderRatingResultHolderProvider, featureFlagsProvider, prefsProvider, resourceUtilsProvider, apiEnvProvider, billingStateProvider, clockProvider);
      // Not wrapped by DoubleCheck, so whether each injection gets a new object is up to
      // RatingViewModelFactoryImpl.
      this.tipsAndRatingProvider = RatingViewModelFactoryImpl.create(ratingViewModelDependencies);
      this.priceFormatProvider = new PriceFormatProvider(ratingDependenciesParam);
      // Takes its first argument directly from app.core.location.di.SingletonFactory instead of a
      // provider field; the mapper it builds is shared within the component.
      this.tipsRepositoryProvider = DoubleCheck.provider((Provider)CouponPresenterFactory.create(app.core.location.di.SingletonFactory.getInstance(), resourceUtilsProvider, priceFormatProvider));
      this.eventLoggerProvider = new EventLoggerProvider(ratingDependenciesParam);
      this.picassoProvider = new PicassoProvider(ratingDependenciesParam);
      // picassoProvider must be set first; this loader is then shared under ImageLoader by the
      // next line.
      this.ratingStoreProvider = PicassoFactory.create(picassoProvider);
      // ratingSettingsProvider feeds both OrderFinishDependencies and RatingItemsFactoryFactory,
      // so both use the same image loader.
      this.ratingSettingsProvider = DoubleCheck.provider((Provider)ratingStoreProvider);
      this.schedulerProvider = new SchedulerProviderImpl(ratingDependenciesParam);
      this.networkErrorProvider = new NetworkErrorProvider(ratingDependenciesParam);
      this.apiErrorUtilsProvider = new ApiErrorUtilsProvider(ratingDependenciesParam);
      // Combines nine providers; featureFlagsProvider, ratingFlowStateProvider,
      // resourceUtilsProvider and schedulerProvider are the same ones the other screens use.
      this.ratingModule = OrderFinishDependencies.create(tipsRepositoryProvider, ratingFlowStateProvider, resourceUtilsProvider, eventLoggerProvider, featureFlagsProvider, ratingSettingsProvider, schedulerProvider, networkErrorProvider, apiErrorUtilsProvider);
      // Not wrapped by DoubleCheck; each OrderFinishFragment injection calls get on it.
      this.ratingPresenterProvider = OrderFinishViewModelFactory.create(ratingModule);
      this.aboutTripViewModelCreator = AboutTripViewModelCreator.create(priceFormatProvider);
    }
    private void initializeSecond(final RatingDependencies ratingDependenciesParam) {
      // Reads aboutTripViewModelCreator, set at the end of initializeFirst.
      this.aboutTripBindingProvider = AboutTripViewModelFactory.create(aboutTripViewModelCreator);
      this.apiProvider = new ApiProvider(ratingDependenciesParam);
      // Reuses ratingSettingsProvider, so rating items and the order-finish screen share one
      // ImageLoader.
      this.ratingRepositoryProvider = RatingItemsFactoryFactory.create(resourceUtilsProvider, ratingSettingsProvider);
      this.contextProvider = new ContextProvider(ratingDependenciesParam);
      // One SignalGate per component: the same instance goes into ratingViewModelCreator below and
      // into each RatingBottomSheetFragment.
      this.analyticsProvider = DoubleCheck.provider((Provider)SignalGateFactory.create());
      // ConfigFactory.getInstance() is passed directly; the other eight arguments are providers
      // set earlier in this method or in initializeFirst.
      this.ratingViewModelCreator = RatingViewModelCreator.create(apiProvider, ratingRepositoryProvider, orderRatingResultHolderProvider, ConfigFactory.getInstance(), resourceUtilsProvider, contextProvider, eventLoggerProvider, schedulerProvider, analyticsProvider);
      this.viewModelProvider = RatingViewModelFactory.create(ratingViewModelCreator);
    }
    private OrderFinishFragment injectOrderFinishFragment(OrderFinishFragment instance) {
      // Calls get on each injection; whether that builds a new presenter is up to
      // OrderFinishViewModelFactory.
      OrderFinishInjector.injectPresenter(instance, ratingPresenterProvider.get());
      // Reads appPrefs directly from ratingDependencies rather than through prefsProvider, with
      // the same null check.
      OrderFinishInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(ratingDependencies.appPrefs()));
      return instance;
    }

    private TipsAndRatingActivity injectTipsAndRatingActivity(TipsAndRatingActivity instance) {
      TipsAndRatingActivityInjector.injectTipsNavigator(instance, tipsAndRatingProvider.get());
      // The router and resources come straight from ratingDependencies each time and are passed
      // through Preconditions.checkNotNullFromComponent.
      TipsAndRatingActivityInjector.injectTipsPresenter(instance, Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingRouter()));
      TipsAndRatingActivityInjector.injectRatingPresenter(instance, Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingResources()));
      return instance;
    }

    private RatingBottomSheetFragment injectRatingBottomSheetFragment(
        RatingBottomSheetFragment instance) {
      // viewModelProvider is not wrapped by DoubleCheck, while the SignalGate on the next line is
      // shared by all bottom sheets from this component.
      RatingBottomSheetInjector.injectRatingView(instance, viewModelProvider.get());
      RatingBottomSheetInjector.injectSignalGate(instance, analyticsProvider.get());
      return instance;
    }

    private AboutTripFragment injectAboutTripFragment(AboutTripFragment instance) {
      // Calls get on aboutTripBindingProvider at each injection, so each fragment receives what
      // AboutTripViewModelFactory returns at that moment.
      AboutTripInjector.injectViewModelFactory(instance, aboutTripBindingProvider.get());
      return instance;
    }

    @Override
    public void injectRatingBottomSheet(RatingBottomSheetFragment dialog) {
      // Each public inject method delegates to its private counterpart and drops the returned
      // instance; the argument is not null-checked here.
      injectRatingBottomSheetFragment(dialog);
    }

    @Override
    public void injectAboutTrip(AboutTripFragment dialog) {
      injectAboutTripFragment(dialog);
    }

    @Override
    public void injectOrderFinish(OrderFinishFragment dialog) {
      injectOrderFinishFragment(dialog);
    }

    @Override
    public void injectTipsAndRating(TipsAndRatingActivity tipsAndRatingActivity) {
      injectTipsAndRatingActivity(tipsAndRatingActivity);
    }

    /**
     * Each of these providers reads one accessor of RatingDependencies on every get, with no
     * caching, and passes the result through Preconditions.checkNotNullFromComponent. The class names do not always match the
     * accessor, as in this one, which reads getRatingImageLoader.
     */
    private static final class RatingImageLoaderProvider implements Provider<SessionProvider> {
      private final RatingDependencies ratingDependencies;

      RatingImageLoaderProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public SessionProvider get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingImageLoader());
      }
    }

    /**
     * Reads getRatingRepository; used by RatingViewModelDependencies and RatingViewModelCreator.
     */
    private static final class RepositoryProvider implements Provider<OrderRatingResultHolder> {
      private final RatingDependencies ratingDependencies;

      RepositoryProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public OrderRatingResultHolder get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingRepository());
      }
    }

    /**
     * Reads getRatingPrefs and feeds both the tips-and-rating and order-finish dependency sets.
     */
    private static final class RatingPrefsProvider implements Provider<FeatureFlags> {
      private final RatingDependencies ratingDependencies;

      RatingPrefsProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public FeatureFlags get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingPrefs());
      }
    }

    /**
     * Used only by RatingViewModelDependencies; injectOrderFinishFragment calls appPrefs itself.
     */
    private static final class PrefsProvider implements Provider<AppPreferences> {
      private final RatingDependencies ratingDependencies;

      PrefsProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public AppPreferences get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.appPrefs());
      }
    }

    /**
     * The most widely used provider here: FinishMessageModule, RatingViewModelDependencies,
     * CouponPresenterFactory, OrderFinishDependencies, RatingItemsFactoryFactory and
     * RatingViewModelCreator all take it, so a null resourceUtils fails in whichever of these
     * calls get first.
     */
    private static final class ResourceUtilsProvider implements Provider<ResourceProvider> {
      private final RatingDependencies ratingDependencies;

      ResourceUtilsProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public ResourceProvider get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.resourceUtils());
      }
    }

    /**
     * Supplies OrderFinishTimeChecker from getRatingFormatter; only RatingViewModelDependencies
     * uses it.
     */
    private static final class ApiEnvProvider implements Provider<OrderFinishTimeChecker> {
      private final RatingDependencies ratingDependencies;

      ApiEnvProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public OrderFinishTimeChecker get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingFormatter());
      }
    }

    /**
     * Supplies ApiEnvironment from getRatingScheduler; only FinishMessageModule uses it.
     */
    private static final class SettingsProvider implements Provider<ApiEnvironment> {
      private final RatingDependencies ratingDependencies;

      SettingsProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public ApiEnvironment get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getRatingScheduler());
      }
    }

    /**
     * Supplies UserSettings from getNetworkClient for RatingViewModelDependencies.
     */
    private static final class ClockProvider implements Provider<UserSettings> {
      private final RatingDependencies ratingDependencies;

      ClockProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public UserSettings get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getNetworkClient());
      }
    }

    /**
     * Used by CouponPresenterFactory and AboutTripViewModelCreator.
     */
    private static final class PriceFormatProvider implements Provider<PriceFormatter> {
      private final RatingDependencies ratingDependencies;

      PriceFormatProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public PriceFormatter get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.priceFormat());
      }
    }

    /**
     * Supplies ResultRouter from getAnalytics to both OrderFinishDependencies and
     * RatingViewModelCreator.
     */
    private static final class EventLoggerProvider implements Provider<ResultRouter> {
      private final RatingDependencies ratingDependencies;

      EventLoggerProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public ResultRouter get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getAnalytics());
      }
    }

    /**
     * Only PicassoFactory reads it; the resulting loader is shared through ratingSettingsProvider.
     */
    private static final class PicassoProvider implements Provider<Picasso> {
      private final RatingDependencies ratingDependencies;

      PicassoProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public Picasso get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getPicasso());
      }
    }

    /**
     * Reads appScheduler; used by OrderFinishDependencies and RatingViewModelCreator.
     */
    private static final class SchedulerProviderImpl implements Provider<SchedulerProvider> {
      private final RatingDependencies ratingDependencies;

      SchedulerProviderImpl(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public SchedulerProvider get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.appScheduler());
      }
    }

    /**
     * Supplies OrderTipsInteractor from getTripDetailsProvider to OrderFinishDependencies.
     */
    private static final class NetworkErrorProvider implements Provider<OrderTipsInteractor> {
      private final RatingDependencies ratingDependencies;

      NetworkErrorProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public OrderTipsInteractor get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getTripDetailsProvider());
      }
    }

    /**
     * Used only by OrderFinishDependencies.
     */
    private static final class ApiErrorUtilsProvider implements Provider<ApiErrorMessages> {
      private final RatingDependencies ratingDependencies;

      ApiErrorUtilsProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public ApiErrorMessages get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.apiErrorUtils());
      }
    }

    /**
     * Used only by RatingViewModelCreator, in initializeSecond.
     */
    private static final class ApiProvider implements Provider<OrderRatingInteractor> {
      private final RatingDependencies ratingDependencies;

      ApiProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public OrderRatingInteractor get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getOrderRatingInteractor());
      }
    }

    /**
     * Reads getContextProvider for RatingViewModelCreator.
     */
    private static final class ContextProvider implements Provider<DeviceUtils> {
      private final RatingDependencies ratingDependencies;

      ContextProvider(RatingDependencies ratingDependencies) {
        this.ratingDependencies = ratingDependencies;
      }

      @Override
      public DeviceUtils get() {
        return Preconditions.checkNotNullFromComponent(ratingDependencies.getContextProvider());
      }
    }
  }
}
