/*
 * Dagger factory that builds a new AboutPresenterImpl on every get by pulling one value from each
 * of five providers and passing them to the presenter constructor through newInstance. create only
 * stores the providers, so nothing is resolved until get runs. newInstance lets a caller skip the
 * providers and hand in ready values.
 */
package about2;

import app.core.resources.StoreNavigator;
import app.core.resources.ResourceProvider;
import app.log.FileLogger;
import app.configuration.AppConfigurationInteractor;
import debug.items.DebugItemsSource;

import com.zennomex.feature.about.presentation.AboutPresenterImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AboutPresenterFactory implements Factory<AboutPresenterImpl> {
   private final Provider<ResourceProvider> dataProvider;
   private final Provider<FileLogger> featureProvider;
   /**
    * Field names do not follow the types: routerProvider supplies the DebugItemsSource that
    * becomes helpMenuProvider, resourcesProvider the StoreNavigator used as externalLinkOpener,
    * and themeProvider the AppConfigurationInteractor.
    */
   private final Provider<DebugItemsSource> routerProvider;
   private final Provider<AppConfigurationInteractor> themeProvider;
   private final Provider<StoreNavigator> resourcesProvider;

   private AboutPresenterFactory(Provider<DebugItemsSource> routerProvider, Provider<ResourceProvider> dataProvider, Provider<StoreNavigator> resourcesProvider, Provider<FileLogger> featureProvider, Provider<AppConfigurationInteractor> themeProvider) {
      this.routerProvider = routerProvider;
      this.dataProvider = dataProvider;
      this.resourcesProvider = resourcesProvider;
      this.featureProvider = featureProvider;
      this.themeProvider = themeProvider;
   }

   public static AboutPresenterFactory create(Provider<DebugItemsSource> routerProvider, Provider<ResourceProvider> dataProvider, Provider<StoreNavigator> resourcesProvider, Provider<FileLogger> featureProvider, Provider<AppConfigurationInteractor> themeProvider) {
      return new AboutPresenterFactory(routerProvider, dataProvider, resourcesProvider, featureProvider, themeProvider);
   }

   public static AboutPresenterImpl newInstance(DebugItemsSource helpMenuProvider, ResourceProvider resourceProvider, StoreNavigator externalLinkOpener, FileLogger fileLogger, AppConfigurationInteractor appConfiguration) {
      return new AboutPresenterImpl(helpMenuProvider, resourceProvider, externalLinkOpener, fileLogger, appConfiguration);
   }

   @Override
   public AboutPresenterImpl get() {
      // Providers are read in constructor parameter order, so this positional list must be kept in
      // step with newInstance if either signature changes.
      return newInstance(this.routerProvider.get(), this.dataProvider.get(), this.resourcesProvider.get(), this.featureProvider.get(), this.themeProvider.get());
   }
}
