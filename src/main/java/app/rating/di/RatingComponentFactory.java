/*
 * Provides an AppUpdateComponent.Factory that null-checks its four arguments and builds
 * AppUpdateComponentImpl, a dependency graph wired once in initialize. bindFragment fills a
 * RatingDialog with a router read from AppDependencies and a presenter shared within the
 * component. getUpdateState returns a builder for a child FragmentListener, which takes one
 * UpdateSource and injects ProfileFragment using the parent's provider fields plus that source.
 * Children read those fields directly, so they rely on the parent's initialize having run, which
 * the constructor does before any builder can be handed out.
 */
package app.rating.di;

import app.cache3.CacheFactory;
import app.cache3.UpdateAnalytics;
import app.cache3.UpdateSource;
import app.inappupdate.InAppUpdateComponent;
import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.inappupdate.analytics.InAppUpdateAnalyticsFactory;
import app.log.TaggedLogger;
import app.profile.injection.ProfileFactory;
import app.profile.injection.ProfileFragment;
import app.profile.injection.ProfileInjector;
import app.profile.injection.ProfileInjectors;
import app.core3.AppUtils;
import app.resids.AppDependencies;
import app.update2.AppUpdateController;
import app.update2.AppUpdateRepository;
import app.updates.FragmentListener;
import injection.setters.RatingDialog;
import injection.setters.RatingDialogPresenter;
import injection.setters.RatingDialogSetters;
import injection.setters.RouteFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RatingComponentFactory {
  /**
   * Each call returns a new Factory; it holds no state, so instances are interchangeable.
   */
  public static AppUpdateComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Checks all four arguments with Preconditions.checkNotNull before building the component, so a missing one fails
   * here at creation time.
   */
  private static final class Factory implements AppUpdateComponent.Factory {
    @Override
    public AppUpdateComponent create(InAppUpdateComponent inAppUpdateComponent, AppUtils context,
        AppDependencies appPrefs, TaggedLogger clock) {
      Preconditions.checkNotNull(inAppUpdateComponent);
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appPrefs);
      Preconditions.checkNotNull(clock);
      // The component is built only after all four checks pass, so a partly valid set of arguments
      // never yields a component.
      return new AppUpdateComponentImpl(inAppUpdateComponent, context, appPrefs, clock);
    }
  }

  private static final class AppUpdateComponentImpl implements AppUpdateComponent {
    /**
     * Kept because the router is read from it at every injection instead of through a provider.
     */
    private final AppDependencies appDependencies;

    /**
     * Self-reference handed to each SubcomponentBuilder so children reach this component's
     * provider fields.
     */
    private final AppUpdateComponentImpl appUpdateComponentImpl = this;

    /**
     * Holds the TaggedLogger passed in as clock, despite its name; both analytics factories read
     * it.
     */
    Provider<TaggedLogger> contextProvider;

    Provider<UpdateAnalytics> repositoryProvider;

    Provider<InAppUpdateAnalytics> networkProvider;

    Provider<AppUpdateRepository> appUpdateRepositoryProvider;

    Provider<AppUpdateController> appUpdateControllerProvider;

    Provider<RatingDialogPresenter> ratingDialogPresenterProvider;

    AppUpdateComponentImpl(InAppUpdateComponent inAppUpdateComponent, AppUtils context,
        AppDependencies appPrefs, TaggedLogger clock) {
      this.appDependencies = appPrefs;

      initialize(inAppUpdateComponent, context, appPrefs, clock);

    }

    private void initialize(final InAppUpdateComponent inAppUpdateComponent,
        final AppUtils context, final AppDependencies appPrefs, final TaggedLogger clock) {
      // Must be assigned first: CacheFactory and InAppUpdateAnalyticsFactory below capture this
      // provider when they are created.
      this.contextProvider = InstanceFactory.create(clock);
      // Not wrapped by DoubleCheck, so whether each get builds a new UpdateAnalytics is up to
      // CacheFactory; RouteFactory and the child's ProfileFactory both read it.
      this.repositoryProvider = CacheFactory.create(contextProvider);
      // DoubleCheck.provider wraps these providers so each can be shared within this component rather than
      // rebuilt on every get.
      this.networkProvider = DoubleCheck.provider((Provider)InAppUpdateAnalyticsFactory.create(contextProvider));
      // networkProvider must already be set because RouteFactory captures it here; the result is
      // the presenter handed to every RatingDialog.
      this.ratingDialogPresenterProvider = DoubleCheck.provider((Provider)RouteFactory.create(repositoryProvider, networkProvider));
      // Unlike the DoubleCheck.provider providers, these ask inAppUpdateComponent again on every get.
      this.appUpdateRepositoryProvider = new AppUpdateRepositoryProvider(inAppUpdateComponent);
      this.appUpdateControllerProvider = new AppUpdateControllerProvider(inAppUpdateComponent);
    }
    private RatingDialog injectRatingDialog(RatingDialog instance) {
      // checkNotNullFromComponent throws when getRouter returns null, so a dependencies object
      // without a router fails at injection rather than later.
      RatingDialogSetters.setRouter(instance, Preconditions.checkNotNullFromComponent(appDependencies.getRouter()));
      // Because ratingDialogPresenterProvider is wrapped by DoubleCheck, two RatingDialogs bound
      // through this component receive the same presenter.
      RatingDialogSetters.setEntryPoint(instance, ratingDialogPresenterProvider.get());
      return instance;
    }

    @Override
    public FragmentListener.Factory getUpdateState() {
      // A fresh builder on each call; all of them hold this component, so every child sees the
      // same shared providers.
      return new SubcomponentBuilder(appUpdateComponentImpl);
    }

    @Override
    public void bindFragment(RatingDialog ratingDialog) {
      injectRatingDialog(ratingDialog);
    }

    private static final class SubcomponentBuilder implements FragmentListener.Factory {
      private final AppUpdateComponentImpl appUpdateComponentImpl;

      private SubcomponentBuilder(AppUpdateComponentImpl appUpdateComponentImpl) {
        this.appUpdateComponentImpl = appUpdateComponentImpl;
      }

      @Override
      public FragmentListener create(UpdateSource repository) {
        // A null UpdateSource is rejected here, before any child state is built.
        Preconditions.checkNotNull(repository);
        return new SubcomponentBuilderImpl(appUpdateComponentImpl, repository);
      }
    }

    private static final class SubcomponentBuilderImpl implements FragmentListener {
      private final SubcomponentBuilderImpl subcomponentBuilderImpl = this;

      private final AppUpdateComponentImpl appUpdateComponentImpl;

      Provider<ProfileInjector> injectorProvider;

      Provider<UpdateSource> repositoryProvider;

      SubcomponentBuilderImpl(AppUpdateComponentImpl appUpdateComponentImpl,
          UpdateSource repository) {
        this.appUpdateComponentImpl = appUpdateComponentImpl;

        initialize(repository);

      }

      private void initialize(final UpdateSource repository) {
        // Wraps the given UpdateSource so it can be passed to ProfileFactory alongside the
        // parent's providers.
        this.repositoryProvider = InstanceFactory.create(repository);
        // The child combines four parent providers with its own repositoryProvider; the two that
        // call inAppUpdateComponent do so again on each get.
        this.injectorProvider = DoubleCheck.provider(ProfileFactory.create(appUpdateComponentImpl.appUpdateRepositoryProvider, appUpdateComponentImpl.repositoryProvider, appUpdateComponentImpl.networkProvider, appUpdateComponentImpl.appUpdateControllerProvider, repositoryProvider));
      }

      private ProfileFragment injectProfileFragment(ProfileFragment instance) {
        // The router again comes from the parent's appDependencies and fails on null at injection
        // time.
        ProfileInjectors.injectRouter(instance, Preconditions.checkNotNullFromComponent(appUpdateComponentImpl.appDependencies.getRouter()));
        // injectorProvider is wrapped by DoubleCheck.provider, so fragments injected through one subcomponent
        // share the ProfileInjector it provides.
        ProfileInjectors.injectProfileInjector(instance, injectorProvider.get());
        return instance;
      }

      @Override
      public void attachFragment(ProfileFragment profileFragment) {
        // Public entry point; injects the fragment in place and discards the returned reference.
        injectProfileFragment(profileFragment);
      }
    }

    private static final class AppUpdateRepositoryProvider implements Provider<AppUpdateRepository> {
      private final InAppUpdateComponent inAppUpdateComponent;

      AppUpdateRepositoryProvider(InAppUpdateComponent inAppUpdateComponent) {
        this.inAppUpdateComponent = inAppUpdateComponent;
      }

      @Override
      public AppUpdateRepository get() {
        // Each get passes inAppUpdateComponent's value through Preconditions.checkNotNullFromComponent.
        return Preconditions.checkNotNullFromComponent(inAppUpdateComponent.getUpdateApi());
      }
    }

    private static final class AppUpdateControllerProvider implements Provider<AppUpdateController> {
      private final InAppUpdateComponent inAppUpdateComponent;

      AppUpdateControllerProvider(InAppUpdateComponent inAppUpdateComponent) {
        this.inAppUpdateComponent = inAppUpdateComponent;
      }

      @Override
      public AppUpdateController get() {
        // Mirrors AppUpdateRepositoryProvider: getUpdateManager is called and null-checked on
        // every get, with no caching.
        return Preconditions.checkNotNullFromComponent(inAppUpdateComponent.getUpdateManager());
      }
    }
  }
}
