/*
 * Builds an injection component for an information screen from an InformationScreenDependencies
 * object. factory returns a Factory whose create rejects null and builds ComponentImpl, which
 * links its providers once in initialize. Two adapters read the interactor and the app preferences
 * from the dependencies. The preferences feed a ContentItemMapper provider, and that provider plus
 * the interactor feed the InformationScreenViewModel provider. injectMembers then gives an
 * InformationScreenFragment the view model provider and a resource provider taken from the
 * dependencies.
 */
package torsavia;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.informationscreen.InformationScreenFragment;
import app.informationscreen.InformationScreenInjector;
import app.informationscreen2.ContentItemMapper;
import app.informationscreen2.InformationScreenRepositoryFactory;
import app.informationscreen2.InformationScreenViewModelFactory;
import app.infoscreen2.InformationScreenInteractor;
import app.settings.AppPreferences;

import com.zennomex.feature.informationscreen.presentation.viewmodel.InformationScreenViewModel;

public final class InformationScreenComponent {
  public static InformationScreenFeatureComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements InformationScreenFeatureComponent.Factory {
    @Override
    public InformationScreenFeatureComponent create(InformationScreenDependencies informationScreenDependencies) {
      // Rejecting null here makes a missing dependencies object fail at creation rather than at
      // the first provider call or injection.
      Preconditions.checkNotNull(informationScreenDependencies);
      return new ComponentImpl(informationScreenDependencies);
    }
  }

  private static final class ComponentImpl implements InformationScreenFeatureComponent {
    private final InformationScreenDependencies component;

    private final ComponentImpl self = this;

    Provider<InformationScreenInteractor> coreProvider;

    Provider<AppPreferences> appPrefsProvider;

    Provider<ContentItemMapper> informationRepository;

    Provider<InformationScreenViewModel> informationViewModelProvider;

    ComponentImpl(InformationScreenDependencies informationScreenDependenciesParam) {
      component = informationScreenDependenciesParam;
      initialize(informationScreenDependenciesParam);
    }

    /**
     * Order matters: appPrefsProvider must exist before the repository provider built on it, and
     * coreProvider and informationRepository must exist before the view model provider built on
     * both. Only providers are linked here; nothing is resolved.
     */
    private void initialize(final InformationScreenDependencies informationScreenDependenciesParam) {
      this.coreProvider = new CoreProvider(informationScreenDependenciesParam);
      this.appPrefsProvider = new AppPrefsProvider(informationScreenDependenciesParam);
      this.informationRepository = InformationScreenRepositoryFactory.create(appPrefsProvider);
      this.informationViewModelProvider = InformationScreenViewModelFactory.create(coreProvider, informationRepository);
    }

    @Override
    public void injectMembers(InformationScreenFragment fragment) {
      injectView(fragment);
    }

    private InformationScreenFragment injectView(InformationScreenFragment view) {
      InformationScreenInjector.setViewModelProvider(view, informationViewModelProvider);
      // Unlike the view model, the resource provider is read from the dependencies right away on
      // each injection, and the call fails there if it is null.
      InformationScreenInjector.setResourceUtils(view, Preconditions.checkNotNullFromComponent(component.resourceUtils()));
      return view;
    }

    /**
     * Adapts the dependencies' informationScreenInteractor method into a Provider. Each get asks
     * the dependencies again and throws if they return null.
     */
    private static final class CoreProvider implements Provider<InformationScreenInteractor> {
      private final InformationScreenDependencies component;

      CoreProvider(InformationScreenDependencies component) {
        this.component = component;
      }

      @Override
      public InformationScreenInteractor get() {
        return Preconditions.checkNotNullFromComponent(component.informationScreenInteractor());
      }
    }

    /**
     * Same adapter for appPrefs: it asks the dependencies again on every get and checks for null
     * each time.
     */
    private static final class AppPrefsProvider implements Provider<AppPreferences> {
      private final InformationScreenDependencies component;

      AppPrefsProvider(InformationScreenDependencies component) {
        this.component = component;
      }

      @Override
      public AppPreferences get() {
        return Preconditions.checkNotNullFromComponent(component.appPrefs());
      }
    }
  }
}
