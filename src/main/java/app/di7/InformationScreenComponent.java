/*
 * Builds the information-screen injection component from an AppDependencies instance and uses it
 * to fill an InformationScreenFragment. createFactory() returns a factory whose create() rejects
 * null dependencies and constructs ComponentImpl, which wires its providers once in initialize():
 * two adapters turn AppDependencies accessors into Providers, a content mapper factory is built on
 * the preferences provider, and the view model factory combines the interactor provider with that
 * mapper factory. inject() then hands the fragment the view model provider and a navigator taken
 * from the dependencies.
 */
package app.di7;

import app.content.ContentMapper;
import app.content.ContentMapperFactory;
import app.content.InformationScreenViewModelFactory;
import app.di.network.InformationScreenInteractor;
import app.informationscreen.inject.InformationScreenFragment;
import app.informationscreen.inject.InformationScreenInjector;
import app.settings.AppPreferences;
import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class InformationScreenComponent {
   public static LoyaltyProgramComponent2.Factory createFactory() {
      return new InformationScreenComponent.ComponentFactoryImpl();
   }

   /**
    * Adapts AppDependencies.appPrefs() to a Provider; the accessor is called on every get(), not
    * once, and a null result raises an exception instead of being returned.
    */
   private static final class AppPrefsProvider implements Provider<AppPreferences> {
      private final AppDependencies component;

      AppPrefsProvider(AppDependencies component) {
         this.component = component;
      }

      @Override
      public AppPreferences get() {
         return Preconditions.checkNotNullFromComponent(this.component.appPrefs());
      }
   }

   private static final class ApiProvider implements Provider<InformationScreenInteractor> {
      private final AppDependencies component;

      ApiProvider(AppDependencies component) {
         this.component = component;
      }

      @Override
      public InformationScreenInteractor get() {
         // A null interactor from coreApi() is rejected here, before the view model is
         // constructed.
         return Preconditions.checkNotNullFromComponent(this.component.coreApi());
      }
   }

   private static final class ComponentFactoryImpl implements LoyaltyProgramComponent2.Factory {
      @Override
      public LoyaltyProgramComponent2 create(AppDependencies dependencies) {
         Preconditions.checkNotNull(dependencies);
         return new InformationScreenComponent.ComponentImpl(dependencies);
      }
   }

   private static final class ComponentImpl implements LoyaltyProgramComponent2 {
      Provider<InformationScreenInteractor> apiProvider;
      Provider<AppPreferences> appPrefsProvider;
      Provider<ContentMapper> cacheProvider;
      private final InformationScreenComponent.ComponentImpl self = this;
      Provider<InformationScreenViewModel> viewModelProvider;
      private final AppDependencies component;

      ComponentImpl(AppDependencies component) {
         this.component = component;
         this.initialize(component);
      }

      /**
       * The interactor provider must be assigned before the view model factory is created, because
       * its current value is passed in; moving that line lower would hand the factory null.
       */
      private void initialize(AppDependencies dependencies) {
         this.apiProvider = new InformationScreenComponent.ApiProvider(dependencies);
         InformationScreenComponent.AppPrefsProvider prefsProvider = new InformationScreenComponent.AppPrefsProvider(dependencies);
         this.appPrefsProvider = prefsProvider;
         ContentMapperFactory mapperFactory = ContentMapperFactory.create(prefsProvider);
         this.cacheProvider = mapperFactory;
         this.viewModelProvider = InformationScreenViewModelFactory.create(this.apiProvider, mapperFactory);
      }

      private InformationScreenFragment injectMembers(InformationScreenFragment fragment) {
         // The fragment receives the provider, not a view model, so it decides when a view model
         // is created; the navigator, by contrast, is fetched and null-checked now, so a null
         // resourceUtils() makes injection fail immediately.
         InformationScreenInjector.injectViewModel(fragment, this.viewModelProvider);
         InformationScreenInjector.injectNavigator(fragment, Preconditions.checkNotNullFromComponent(this.component.resourceUtils()));
         return fragment;
      }

      @Override
      public void inject(InformationScreenFragment fragment) {
         this.injectMembers(fragment);
      }
   }
}
