package app.di.component;

import app.core.resources.AppComponent;
import app.inappupdate.InAppUpdateApi;
import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.inappupdate.analytics.InAppUpdateAnalyticsFactory;
import app.inappupdate.model.AppUpdateRepository;
import app.inappupdate.model.UpdateCallbacks;
import app.injection5.RenleTo;
import app.injection5.RemoveConfirmDialog;
import app.injection5.RemoveConfirmPresenter;
import app.injection5.ServiceProviderFactory;
import app.order.source.UpdateArguments;
import app.order.source.UpdateSource;
import app.order.source.UpdateSourceFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import inappupdate.FlexibleUpdateFieldInjector;
import inappupdate.FlexibleUpdateFragment;
import inappupdate.FlexibleUpdatePresenter;
import inappupdate.FlexibleUpdatePresenterFactory;
import logging.Logger;
import update.di.FlexibleUpdateComponent;

/**
 * Hand-built component graph: an outer OrderFeatureComponent plus child FlexibleUpdateComponent
 * instances that reuse the outer component's bindings.
 */
public final class ComponentFactory {
  /** Creates a factory for {@link OrderFeatureComponent}. */
  public static OrderFeatureComponent.Factory builder() {
    // Returns a new builder on every call. The builder keeps no state, so each build yields an
    // independent component graph.
    return new ComponentFactory.ComponentBuilder();
  }

  private static final class ComponentBuilder implements OrderFeatureComponent.Factory {
    @Override
    public OrderFeatureComponent build(InAppUpdateApi inAppUpdateApi, AppComponent appComponent,
        app.core.mvp.AppComponent coreComponent, Logger logger) {
      Preconditions.checkNotNull(inAppUpdateApi);
      Preconditions.checkNotNull(appComponent);
      Preconditions.checkNotNull(coreComponent);
      Preconditions.checkNotNull(logger);
      return new ComponentImpl(inAppUpdateApi, appComponent, coreComponent, logger);
    }
  }

  private static final class ComponentImpl implements OrderFeatureComponent {
    private final ComponentImpl self = this;

    private final app.core.mvp.AppComponent dependencies;

    Provider<Logger> featureSource;

    Provider<UpdateSource> UpdateSource;

    Provider<InAppUpdateAnalytics> InAppUpdateAnalytics;

    Provider<RemoveConfirmPresenter> featureUseCase;

    Provider<AppUpdateRepository> AppUpdateRepository;

    Provider<UpdateCallbacks> UpdateCallbacks;

    ComponentImpl(InAppUpdateApi inAppUpdateApi, AppComponent appComponent,
        app.core.mvp.AppComponent coreComponent, Logger logger) {

      // Stored before initialize runs. Both injectFeatureFields and the child component's
      // injectFields read it later.
      this.dependencies = coreComponent;

      initialize(inAppUpdateApi, appComponent, coreComponent, logger);
    }

    /**
     * Static accessor that lets FeatureComponentImpl reach the parent's core component for the app
     * scheduler.
     */
    static app.core.mvp.AppComponent dependencies(ComponentImpl impl) {
      return impl.dependencies;
    }

    private void initialize(final InAppUpdateApi inAppUpdateApi, final AppComponent appComponent,
        final app.core.mvp.AppComponent coreComponent, final Logger logger) {
      // featureSource is assigned inside this argument on purpose. The next line reads it, so
      // these two statements cannot be swapped.
      this.UpdateSource = UpdateSourceFactory.create(featureSource = InstanceFactory.create(logger));
      this.InAppUpdateAnalytics = DoubleCheck.provider(InAppUpdateAnalyticsFactory.create(featureSource));
      // Reads UpdateSource and InAppUpdateAnalytics, so both must already be assigned above.
      this.featureUseCase = DoubleCheck.provider(ServiceProviderFactory.create(UpdateSource, InAppUpdateAnalytics));
      // These providers keep only the api and call it again on every get(), rather than holding a
      // fetched result.
      this.AppUpdateRepository = new app.di.component.ComponentFactory.ComponentImpl.FirstDependencyProvider(inAppUpdateApi);
      this.UpdateCallbacks = new app.di.component.ComponentFactory.ComponentImpl.SecondDependencyProvider(inAppUpdateApi);
    }

    /**
     * Fills the scheduler and presenter fields of an existing dialog and returns that same
     * instance.
     */
    private RemoveConfirmDialog injectFeatureFields(RemoveConfirmDialog dialog) {
      RenleTo.injectAppScheduler(dialog, Preconditions.checkNotNullFromComponent(dependencies.getAppScheduler()));
      RenleTo.injectPresenter(dialog, featureUseCase.get());
      return dialog;
    }

    @Override
    public FlexibleUpdateComponent.Factory getRouter() {
      // Each call returns a fresh builder bound to this component. Every child it creates shares
      // this component's bindings.
      return new ComponentFactory.FeatureComponentBuilder(self);
    }

    @Override
    public void inject(RemoveConfirmDialog dialog) {
      injectFeatureFields(dialog);
    }

    private static final class FirstDependencyProvider implements Provider<AppUpdateRepository> {
      private final InAppUpdateApi api;

      FirstDependencyProvider(InAppUpdateApi api) {
        this.api = api;
      }

      @Override
      public AppUpdateRepository get() {
        return Preconditions.checkNotNullFromComponent(api.getAppUpdateInfo());
      }
    }

    private static final class SecondDependencyProvider implements Provider<UpdateCallbacks> {
      private final InAppUpdateApi api;

      SecondDependencyProvider(InAppUpdateApi api) {
        this.api = api;
      }

      @Override
      public UpdateCallbacks get() {
        return Preconditions.checkNotNullFromComponent(api.getAppUpdateListener());
      }
    }
  }

  private static final class FeatureComponentBuilder implements FlexibleUpdateComponent.Factory {
    private final ComponentImpl componentImpl;

    private FeatureComponentBuilder(ComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public FlexibleUpdateComponent create(UpdateArguments arguments) {
      Preconditions.checkNotNull(arguments);
      return new FeatureComponentImpl(componentImpl, arguments);
    }
  }

  private static final class FeatureComponentImpl implements FlexibleUpdateComponent {
    private final FeatureComponentImpl self = this;

    private final ComponentImpl featureDependencies;

    Provider<UpdateArguments> featureSource;

    Provider<FlexibleUpdatePresenter> featureUseCase;

    FeatureComponentImpl(ComponentImpl componentImpl, UpdateArguments arguments) {
      this.featureDependencies = componentImpl;

      initialize(arguments);
    }

    private void initialize(final UpdateArguments arguments) {
      this.featureSource = InstanceFactory.create(arguments);
      this.featureUseCase = DoubleCheck.provider(FlexibleUpdatePresenterFactory.create(app.inappupdate.model.AppUpdateRepository, app.order.source.UpdateSource, app.inappupdate.analytics.InAppUpdateAnalytics, app.inappupdate.model.UpdateCallbacks, featureSource));
    }

    /**
     * The router slot is filled with the app scheduler taken from the parent's core component.
     */
    private FlexibleUpdateFragment injectFields(FlexibleUpdateFragment fragment) {
      FlexibleUpdateFieldInjector.injectRouter(fragment, Preconditions.checkNotNullFromComponent(ComponentImpl.dependencies(featureDependencies).getAppScheduler()));
      FlexibleUpdateFieldInjector.injectPresenter(fragment, featureUseCase.get());
      return fragment;
    }

    @Override
    public void inject(FlexibleUpdateFragment fragment) {
      injectFields(fragment);
    }
  }
}
