/*
 * Builds a two-level dependency graph for in-app updates. builder() returns a factory whose create
 * rejects null inputs and builds the outer component, which fills a remove-confirm dialog or hands
 * out a factory for a nested component that fills a flexible update fragment. The outer component
 * makes its two analytics objects and the dialog presenter lazily, once per component, through
 * double-checked providers. The nested component reuses those analytics objects and the parent's
 * update api, and adds an update source of its own. Of the four inputs, only the core component
 * and the update api are stored; the logger is captured by a provider, and the app component is
 * checked but then dropped.
 */
package app.di.component;

import app.core.resources.AppComponent;
import app.inappupdate.InAppUpdateApi;
import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.injection5.FieldInjector;
import app.injection5.RemoveConfirmDialog;
import app.injection5.RemoveConfirmPresenter;
import app.injection5.ServiceProviderFactory;
import app.logging2.AppLogger;
import app.order.source.UpdateAnalytics;
import app.order.source.UpdateSource;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import inappupdate.FlexibleUpdateFragment;
import inappupdate.FlexibleUpdatePresenter;
import logging.Logger;
import update.di.FlexibleUpdateComponent;

public final class ComponentFactory {
  /** Creates a factory for {@link OrderFeatureComponent}. */
  public static OrderFeatureComponent.Factory builder() {
    return new ComponentFactory.ComponentBuilder();
  }

  private static final class ComponentBuilder implements OrderFeatureComponent.Factory {
    /**
     * Each argument is null-checked before construction, so a missing dependency fails here rather
     * than on a later get().
     */
    @Override
    public OrderFeatureComponent create(InAppUpdateApi inAppUpdateApi, AppComponent appComponent,
        app.core.mvp.AppComponent coreComponent, Logger logger) {
      Preconditions.checkNotNull(inAppUpdateApi);
      Preconditions.checkNotNull(appComponent);
      Preconditions.checkNotNull(coreComponent);
      Preconditions.checkNotNull(logger);
      return new ComponentImpl(inAppUpdateApi, appComponent, coreComponent, logger);
    }
  }

  private static final class ComponentImpl implements OrderFeatureComponent {
    /**
     * Passed to each nested factory so nested components read this instance's providers and
     * fields.
     */
    private final ComponentImpl self = this;

    /**
     * Core component; its getAppScheduler() value is written into both the dialog and the
     * fragment.
     */
    private final app.core.mvp.AppComponent dependencies;

    private final InAppUpdateApi inAppUpdateApi;

    /**
     * Package-private so the nested component can call get() on the same cached instances.
     */
    Provider<UpdateAnalytics> updateAnalytics;

    Provider<InAppUpdateAnalytics> inAppUpdateAnalytics;

    Provider<RemoveConfirmPresenter> featureUseCase;

    ComponentImpl(InAppUpdateApi inAppUpdateApi, AppComponent appComponent,
        app.core.mvp.AppComponent coreComponent, Logger logger) {

      this.dependencies = coreComponent;
      this.inAppUpdateApi = inAppUpdateApi;

      initialize(logger);
    }

    /**
     * Static accessor the nested component uses to reach the core component of its parent.
     */
    static app.core.mvp.AppComponent dependencies(ComponentImpl impl) {
      return impl.dependencies;
    }

    private void initialize(final Logger logger) {
      // UpdateAnalytics logs its events with parameters, which only the tagged app logger takes.
      Provider<UpdateAnalytics> updateAnalyticsFactory = () -> new UpdateAnalytics(AppLogger.INSTANCE);
      // DoubleCheck caches the first result, so every consumer of this component gets one shared
      // UpdateAnalytics.
      this.updateAnalytics = DoubleCheck.provider(updateAnalyticsFactory);
      Provider<InAppUpdateAnalytics> inAppUpdateAnalyticsFactory = () -> new InAppUpdateAnalytics(logger);
      this.inAppUpdateAnalytics = DoubleCheck.provider(inAppUpdateAnalyticsFactory);
      // Reads updateAnalytics and inAppUpdateAnalytics, so both must already be assigned above.
      this.featureUseCase = DoubleCheck.provider(ServiceProviderFactory.create(updateAnalytics, inAppUpdateAnalytics));
    }

    /**
     * Fills the navigator and presenter fields of an existing dialog and returns that same
     * instance.
     */
    private RemoveConfirmDialog injectFeatureFields(RemoveConfirmDialog dialog) {
      // checkNotNullFromComponent throws if the core component hands back null, so injection stops
      // before any field is set.
      FieldInjector.injectUiUtils(dialog, Preconditions.checkNotNullFromComponent(dependencies.getAppScheduler()));
      // The presenter provider is cached, so every dialog injected by the same component gets the
      // same presenter instance.
      FieldInjector.injectPresenter(dialog, featureUseCase.get());
      return dialog;
    }

    @Override
    public FlexibleUpdateComponent.Factory getRouter() {
      // Each call gives a new factory; each create on it builds a fresh nested component with its
      // own presenter cache.
      return new ComponentFactory.FeatureComponentBuilder(self);
    }

    @Override
    public void inject(RemoveConfirmDialog dialog) {
      injectFeatureFields(dialog);
    }
  }

  private static final class FeatureComponentBuilder implements FlexibleUpdateComponent.Factory {
    private final ComponentImpl componentImpl;

    private FeatureComponentBuilder(ComponentImpl componentImpl) {
      this.componentImpl = componentImpl;
    }

    @Override
    public FlexibleUpdateComponent create(UpdateSource flexibleUpdateSource) {
      // A null update source is rejected before the nested component and its presenter provider
      // exist.
      Preconditions.checkNotNull(flexibleUpdateSource);
      return new FeatureComponentImpl(componentImpl, flexibleUpdateSource);
    }
  }

  private static final class FeatureComponentImpl implements FlexibleUpdateComponent {
    /**
     * Parent component; the presenter factory reads its update api and both analytics providers.
     */
    private final ComponentImpl featureDependencies;

    Provider<FlexibleUpdatePresenter> featureUseCase;

    FeatureComponentImpl(ComponentImpl componentImpl, UpdateSource source) {
      this.featureDependencies = componentImpl;

      initialize(source);
    }

    private void initialize(final UpdateSource source) {
      final ComponentImpl parent = featureDependencies;
      // The update repository and callbacks are asked from the api on each new presenter.
      Provider<FlexibleUpdatePresenter> presenterFactory = () -> new FlexibleUpdatePresenter(
          Preconditions.checkNotNullFromComponent(parent.inAppUpdateApi.getAppUpdateInfo()),
          parent.updateAnalytics.get(),
          parent.inAppUpdateAnalytics.get(),
          Preconditions.checkNotNullFromComponent(parent.inAppUpdateApi.getAppUpdateListener()),
          source);
      // Cached per nested component, so the api is asked for update info and listener only on the
      // first get(), and every fragment injected here shares that presenter.
      this.featureUseCase = DoubleCheck.provider(presenterFactory);
    }

    /**
     * The router slot is filled with the navigator taken from the parent's core component.
     */
    private FlexibleUpdateFragment injectFields(FlexibleUpdateFragment fragment) {
      fragment.router = Preconditions.checkNotNullFromComponent(ComponentImpl.dependencies(featureDependencies).getAppScheduler());
      // The router is set before the presenter, so a null router fails before the presenter is
      // created.
      fragment.presenter = featureUseCase.get();
      return fragment;
    }

    @Override
    public void inject(FlexibleUpdateFragment fragment) {
      injectFields(fragment);
    }
  }
}
