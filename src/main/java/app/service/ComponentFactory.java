/*
 * Builds the update component. The Builder checks its two inputs and creates a Component, whose
 * initialize wires providers for the context, logger, update delegate, update manager, prefs,
 * rejection store and controller. The delegate, prefs, rejection store and controller providers
 * are wrapped in DoubleCheck, so each is built at most once per Component and then shared.
 * getUpdateManager returns that one controller, while getUpdateApi builds a fresh
 * InAppUpdateManager on each call around the shared delegate.
 */
package app.service;

import android.content.Context;

import app.core3.AppUtils;
import app.log.TaggedLogger;
import app.storage.ContextFactory;
import app.storage.InAppUpdatePrefs;
import app.storage.InAppUpdateRejectionStore;
import app.storage.WrapperFactory;
import app.update.AppUpdateDelegate;
import app.update.ChatViewModelFactory;
import app.update.InAppUpdateManager;
import app.update2.AppUpdateController;
import app.update2.AppUpdateControllerFactory;
import app.update2.AppUpdateControllerImpl;
import app.update2.AppUpdateRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ComponentFactory {
  public static ServiceFactoryApi.Factory builder() {
    return new ComponentFactory.Builder();
  }

  private static final class Builder implements ServiceFactoryApi.Factory {
    @Override
    public ServiceFactoryApi create(AppUtils appUtils, TaggedLogger taggedLogger) {
      // Both inputs are checked here, so a null AppUtils or TaggedLogger fails with
      // NullPointerException when the component is created, not later inside a provider.
      Preconditions.checkNotNull(appUtils);
      Preconditions.checkNotNull(taggedLogger);
      return new ComponentFactory.Component(appUtils, taggedLogger);
    }
  }

  private static final class Component implements ServiceFactoryApi {
    Provider<Context> contextProvider;

    Provider<TaggedLogger> configProvider;

    Provider<AppUpdateDelegate> cacheProvider;

    Provider<InAppUpdateManager> repositoryProvider;

    private final Component component = this;

    Provider<InAppUpdatePrefs> clientProvider;

    Provider<InAppUpdateRejectionStore> serviceProvider;

    Provider<AppUpdateControllerImpl> presenterProvider;

    /**
     * Kept alongside configProvider because createRepository passes the logger straight to the
     * InAppUpdateManager constructor.
     */
    private final TaggedLogger config;

    private static final class ContextProvider implements Provider<Context> {
      private final AppUtils component;

      ContextProvider(AppUtils component) {
        this.component = component;
      }

      @Override
      public Context get() {
        // Asks AppUtils each time get() runs. A null Context throws NullPointerException instead
        // of reaching the factories below.
        return Preconditions.checkNotNullFromComponent(component.getContext());
      }
    }

    Component(AppUtils appUtils, TaggedLogger taggedLogger) {
      this.config = taggedLogger;
      initialize(appUtils, taggedLogger);
    }

    private void initialize(AppUtils appUtils, TaggedLogger taggedLogger) {
      // Order matters here. Each provider is built from fields assigned above it, so moving a line
      // earlier would hand a still-null field to its factory.
      this.contextProvider = new ComponentFactory.Component.ContextProvider(appUtils);
      this.configProvider = InstanceFactory.create(taggedLogger);
      this.cacheProvider = DoubleCheck.provider(CacheFactory.create(contextProvider, configProvider));
      // Unlike its neighbours, this provider is not wrapped in DoubleCheck, so the component does
      // not cache what it returns.
      this.repositoryProvider = ChatViewModelFactory.create(cacheProvider, configProvider);
      this.clientProvider = DoubleCheck.provider(ContextFactory.create(contextProvider));
      this.serviceProvider = DoubleCheck.provider(WrapperFactory.create(clientProvider));
      this.presenterProvider = DoubleCheck.provider(AppUpdateControllerFactory.create(repositoryProvider, serviceProvider));
    }

    @Override
    public AppUpdateRepository getUpdateApi() {
      return createRepository();
    }

    @Override
    public AppUpdateController getUpdateManager() {
      return presenterProvider.get();
    }

    InAppUpdateManager createRepository() {
      return new InAppUpdateManager(cacheProvider.get(), config);
    }
  }
}
