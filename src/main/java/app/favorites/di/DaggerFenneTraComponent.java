/*
 * Wires the object graph for the favorite-addresses screens. factory() returns a Factory whose
 * create null-checks the FavoritesDependencies and builds one component instance. Construction
 * runs initialize, which turns each needed dependency method into a Provider. The Cicerone, the
 * ChildRouter, the ForwardingNavigatorHolder and both presenters are wrapped in DoubleCheck, so
 * each is made once per component and then shared. The three public inject methods copy those
 * cached objects, plus two values read straight from the dependencies, into a fragment, an
 * activity or a sheet fragment.
 */
package app.favorites.di;

import com.zennomex.feature.address.favorites.presentation.FenneTraActivity;
import com.zennomex.feature.address.favorites.presentation.add.presenter.AddFavoriteAddressPresenterImpl;
import com.zennomex.feature.address.favorites.presentation.universal.presenter.UniversalFavoriteAddressesPresenterImpl;

import addfavorite.AddFavoriteAddressPresenterFactory;
import app.address.picker2.AddressPickerBridge;
import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.di.AppNotificationSource;
import app.di.settings.FavoriteAddressesInteractor;
import app.favorites.activity.FavoriteAddressesActivity_MembersInjector;
import app.injection.members.FavoriteAddressFragment;
import app.injection.members.FavoriteAddressFragment_MembersInjector;
import app.log.TaggedLogger;
import app.notification2.AppNotificationFactory;
import app.order.preparing.PreparingOrderInteractor;
import app.router.ChildRouter;
import app.router.ForwardingNavigatorHolder;
import app.router.ResultRouter;
import app.session2.FavoriteAddressAnalytics;
import app.session2.SessionFactory;
import fennetra.factory.UniversalFavoriteAddressesPresenterFactory;
import favorites.presentation.FavoriteAddressesFragment;
import favorites.presentation.FavoriteAddressesFragment_MembersInjector;
import repository.FavoriteShortcuts;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import com.github.terrakok.cicerone.Cicerone;

@SuppressWarnings("unchecked")
public final class DaggerFavoriteAddressesComponent {
  public static FavoritesComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements FavoritesComponent.Factory {
    @Override
    public FavoritesComponent create(FavoritesDependencies component) {
      // A null dependencies object fails here, before any provider is built, rather than later on
      // the first injection.
      Preconditions.checkNotNull(component);
      // Each create call yields a separate graph, so DoubleCheck-cached objects are shared only
      // within one component instance.
      return new FavoriteAddressesComponentImpl(component);
    }
  }

  private static final class FavoriteAddressesComponentImpl implements FavoritesComponent {
    /**
     * Kept so the inject methods can call resourceUtils() and getAddressRepository() directly,
     * outside the provider graph.
     */
    private final FavoritesDependencies component;

    private final FavoriteAddressesComponentImpl favoriteAddressesComponentImpl = this;

    Provider<Cicerone<ChildRouter>> favoriteRepositoryProvider;

    Provider<ChildRouter> favoriteInteractorProvider;

    Provider<ForwardingNavigatorHolder> favoriteRouterProvider;

    Provider<FavoriteAddressesInteractor> routeProvider;

    Provider<PreparingOrderInteractor> preparingInteractorProvider;

    Provider<AddressPickerBridge> locationRepositoryProvider;

    Provider<DeviceUtils> navigatorProvider;

    Provider<ResourceProvider> resourceUtilsProvider;

    Provider<TaggedLogger> logRepositoryProvider;

    Provider<ResultRouter> dataSourceProvider;

    Provider<FavoriteAddressAnalytics> favoriteAddressAnalyticsProvider;

    Provider<SchedulerProvider> appSchedulerProvider;

    Provider<AppNotificationSource> notificationSourceProvider;

    Provider<AppNotificationFactory> notificationBuilderProvider;

    Provider<AddFavoriteAddressPresenterImpl> addFavoriteAddressPresenterImplProvider;

    Provider<FavoriteShortcuts> providesFavoriteRepositoryProvider;

    Provider<UniversalFavoriteAddressesPresenterImpl> universalFavoriteAddressesPresenterImplProvider;

    FavoriteAddressesComponentImpl(FavoritesDependencies componentParam) {
      this.component = componentParam;
      initialize(componentParam);
    }

    /**
     * Order matters here because each factory's create receives the current field value. A
     * provider must be assigned before any line that passes it on. For example, moving the
     * favoriteRepositoryProvider line above dataSourceProvider would hand null to
     * FavoriteRepositoryFactory.create, and that would fail only when the Cicerone is first
     * requested.
     */
    private void initialize(final FavoritesDependencies componentParam) {
      this.dataSourceProvider = new DataSourceProvider(componentParam);
      // DoubleCheck makes the Cicerone a per-component singleton. The next two lines both read it,
      // so the ChildRouter and the navigator holder come from the same Cicerone instance.
      this.favoriteRepositoryProvider = DoubleCheck.provider(FavoriteRepositoryFactory.create(dataSourceProvider));
      this.favoriteInteractorProvider = DoubleCheck.provider(FavoriteInteractorFactory.create(favoriteRepositoryProvider));
      this.favoriteRouterProvider = DoubleCheck.provider(FavoriteRouterFactory.create(favoriteRepositoryProvider));
      // These adapters do no caching: each get calls the matching FavoritesDependencies method
      // again, so whether the same object comes back each time is up to the dependencies
      // implementation.
      this.routeProvider = new RouteProviderProvider(componentParam);
      this.preparingInteractorProvider = new PreparingInteractorProvider(componentParam);
      this.locationRepositoryProvider = new LocationRepositoryProvider(componentParam);
      this.navigatorProvider = new NavigatorProvider(componentParam);
      this.resourceUtilsProvider = new ResourceUtilsProvider(componentParam);
      this.logRepositoryProvider = new LogRepositoryProvider(componentParam);
      // Built from the logger provider and not wrapped in DoubleCheck.
      this.favoriteAddressAnalyticsProvider = SessionFactory.create(logRepositoryProvider);
      this.appSchedulerProvider = new AppSchedulerProvider(componentParam);
      this.notificationSourceProvider = new NotificationSourceProvider(componentParam);
      this.notificationBuilderProvider = new NotificationBuilderProvider(componentParam);
      // The presenter is built lazily on its first get, which pulls all nine providers at that
      // moment, and it is reused after that. If any dependency method returns null,
      // checkNotNullFromComponent throws a NullPointerException here.
      this.addFavoriteAddressPresenterImplProvider = DoubleCheck.provider(AddFavoriteAddressPresenterFactory.create(routeProvider, preparingInteractorProvider, locationRepositoryProvider, favoriteInteractorProvider, resourceUtilsProvider, favoriteAddressAnalyticsProvider, appSchedulerProvider, notificationSourceProvider, notificationBuilderProvider));
      // Must be assigned before the next line, which is its only user.
      this.providesFavoriteRepositoryProvider = new ProvidesFavoriteRepositoryProvider(componentParam);
      // Shares routeProvider, locationRepositoryProvider and the other common providers with the
      // add presenter but has its own cache, so the two presenters are distinct objects.
      this.universalFavoriteAddressesPresenterImplProvider = DoubleCheck.provider(UniversalFavoriteAddressesPresenterFactory.create(routeProvider, locationRepositoryProvider, preparingInteractorProvider, navigatorProvider, resourceUtilsProvider, favoriteInteractorProvider, favoriteAddressAnalyticsProvider, providesFavoriteRepositoryProvider));
    }

    /**
     * Every FavoriteAddressFragment injected by one component gets the same
     * AddFavoriteAddressPresenterImpl, because its provider is DoubleCheck-wrapped. The other two
     * values are fetched from the dependencies on each call.
     */
    private FavoriteAddressFragment injectFavoriteAddressFragment(
        FavoriteAddressFragment instance) {
      FavoriteAddressFragment_MembersInjector.injectNavigator(instance, addFavoriteAddressPresenterImplProvider.get());
      FavoriteAddressFragment_MembersInjector.injectSession(instance, Preconditions.checkNotNullFromComponent(component.resourceUtils()));
      FavoriteAddressFragment_MembersInjector.injectRouter(instance, Preconditions.checkNotNullFromComponent(component.getAddressRepository()));
      return instance;
    }

    /**
     * Both values come from the one cached Cicerone, so the activity's router and navigator holder
     * belong together. Giving either of them an uncached Cicerone provider would break that
     * pairing.
     */
    private FenneTraActivity injectFavoriteAddressesActivity(
        FenneTraActivity instance) {
      FavoriteAddressesActivity_MembersInjector.injectRouter(instance, favoriteInteractorProvider.get());
      FavoriteAddressesActivity_MembersInjector.injectNavigator(instance, favoriteRouterProvider.get());
      return instance;
    }

    /**
     * Works like the single-fragment injector but hands over the universal presenter.
     * resourceUtils() and getAddressRepository() are called afresh for each fragment.
     */
    private FavoriteAddressesFragment injectFavoriteAddressesFragment(
        FavoriteAddressesFragment instance) {
      FavoriteAddressesFragment_MembersInjector.injectRouter(instance, universalFavoriteAddressesPresenterImplProvider.get());
      FavoriteAddressesFragment_MembersInjector.injectNavigator(instance, Preconditions.checkNotNullFromComponent(component.resourceUtils()));
      FavoriteAddressesFragment_MembersInjector.injectLogger(instance, Preconditions.checkNotNullFromComponent(component.getAddressRepository()));
      return instance;
    }

    /**
     * The public entry points delegate and discard the returned instance; the target object is
     * filled in place.
     */
    @Override
    public void injectFragment(FavoriteAddressFragment fragment) {
      injectFavoriteAddressFragment(fragment);
    }

    @Override
    public void injectActivity(FenneTraActivity activity) {
      injectFavoriteAddressesActivity(activity);
    }

    @Override
    public void injectSheetFragment(FavoriteAddressesFragment fragment) {
      injectFavoriteAddressesFragment(fragment);
    }

    /**
     * Each nested provider below is a thin adapter: it keeps the dependencies object and, on every
     * get, calls one of its methods, throwing if that method returns null. This one supplies the
     * ResultRouter that FavoriteRepositoryFactory needs, taken from getAnalytics().
     */
    private static final class DataSourceProvider implements Provider<ResultRouter> {
      private final FavoritesDependencies component;

      DataSourceProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public ResultRouter get() {
        return Preconditions.checkNotNullFromComponent(component.getAnalytics());
      }
    }

    /**
     * Feeds both presenters and is fetched anew on every get.
     */
    private static final class RouteProviderProvider implements Provider<FavoriteAddressesInteractor> {
      private final FavoritesDependencies component;

      RouteProviderProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public FavoriteAddressesInteractor get() {
        return Preconditions.checkNotNullFromComponent(component.getRouteProvider());
      }
    }

    private static final class PreparingInteractorProvider implements Provider<PreparingOrderInteractor> {
      private final FavoritesDependencies component;

      PreparingInteractorProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public PreparingOrderInteractor get() {
        return Preconditions.checkNotNullFromComponent(component.preparingOrderInteractor());
      }
    }

    private static final class LocationRepositoryProvider implements Provider<AddressPickerBridge> {
      private final FavoritesDependencies component;

      LocationRepositoryProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public AddressPickerBridge get() {
        return Preconditions.checkNotNullFromComponent(component.getLocationRepository());
      }
    }

    /**
     * Supplies DeviceUtils from getContextProvider(); only the universal presenter uses it.
     */
    private static final class NavigatorProvider implements Provider<DeviceUtils> {
      private final FavoritesDependencies component;

      NavigatorProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public DeviceUtils get() {
        return Preconditions.checkNotNullFromComponent(component.getContextProvider());
      }
    }

    /**
     * Used by both presenters, while the inject methods call resourceUtils() themselves instead of
     * going through this adapter.
     */
    private static final class ResourceUtilsProvider implements Provider<ResourceProvider> {
      private final FavoritesDependencies component;

      ResourceUtilsProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public ResourceProvider get() {
        return Preconditions.checkNotNullFromComponent(component.resourceUtils());
      }
    }

    /**
     * Its only consumer is SessionFactory.create, which builds the analytics provider from it.
     */
    private static final class LogRepositoryProvider implements Provider<TaggedLogger> {
      private final FavoritesDependencies component;

      LogRepositoryProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public TaggedLogger get() {
        return Preconditions.checkNotNullFromComponent(component.logger());
      }
    }

    /**
     * This adapter and the two notification adapters below feed only the add presenter.
     */
    private static final class AppSchedulerProvider implements Provider<SchedulerProvider> {
      private final FavoritesDependencies component;

      AppSchedulerProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public SchedulerProvider get() {
        return Preconditions.checkNotNullFromComponent(component.appScheduler());
      }
    }

    private static final class NotificationSourceProvider implements Provider<AppNotificationSource> {
      private final FavoritesDependencies component;

      NotificationSourceProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public AppNotificationSource get() {
        return Preconditions.checkNotNullFromComponent(component.appNotificationInteractor());
      }
    }

    private static final class NotificationBuilderProvider implements Provider<AppNotificationFactory> {
      private final FavoritesDependencies component;

      NotificationBuilderProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public AppNotificationFactory get() {
        return Preconditions.checkNotNullFromComponent(component.appNotificationBuilder());
      }
    }

    /**
     * Used only by the universal presenter and assigned just before it in initialize.
     */
    private static final class ProvidesFavoriteRepositoryProvider implements Provider<FavoriteShortcuts> {
      private final FavoritesDependencies component;

      ProvidesFavoriteRepositoryProvider(FavoritesDependencies component) {
        this.component = component;
      }

      @Override
      public FavoriteShortcuts get() {
        return Preconditions.checkNotNullFromComponent(component.getFavoritesRepository());
      }
    }
  }
}
