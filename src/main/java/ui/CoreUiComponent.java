/*
 * Builds the CurtainsApi object graph: curtainsApiFactory hands out a Factory, whose create checks
 * its three dependencies and returns a CurtainsApiImpl. The impl's constructor runs initialize,
 * which wraps each object's construction in a DoubleCheck provider, so it is built on the first
 * get and then reused for the life of that impl. The modal curtain manager, the main curtain
 * controller and the curtain state are all built on the one CurtainFragmentsHolder from
 * curtainFragmentsHolderProvider. showModalCurtains and showMainCurtain set that same holder on
 * the container fragments.
 */
package ui;

import android.content.Context;

import app.core.resources.AppComponent;
import app.core.resources.StoreNavigator;
import app.core.view.DeeplinkParser;
import app.featuretoggle.FeatureToggleApi;
import app.navigation.ResultRouter;
import com.github.terrakok.cicerone.NavigatorHolder;
import com.zennomex.core.ui.curtain.MainCurtainContainerFragment;
import com.zennomex.core.ui.curtain.ModalCurtainsContainerFragment;
import core.CurtainFragmentsHolder;
import curtain.CurtainController;
import curtain.CurtainManager;
import curtain.CurtainState;
import curtain.CurtainStateImpl;
import curtain.MainCurtainControllerImpl;
import curtain.ModalCurtainManagerImpl;
import curtaintoggle.CurtainFeatureToggle;
import navigation.FlowNavigator;
import providers.ToggleFeatureGate;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The core-UI component (CurtainsApi) as Dagger generates it; the tree held no generated copy.
 * CoreUiHolder.init builds it from the feature router, the core-utils API and the feature toggle
 * API. One navigation holder, one curtain fragments holder and one of each curtain controller per
 * component; the containers get the holder through showMainCurtain / showModalCurtains.
 */
@SuppressWarnings("unchecked")
public final class CoreUiComponent {
  /**
   * The only way to get a component is through curtainsApiFactory.
   */
  private CoreUiComponent() {
  }

  /**
   * Each call returns a new Factory, and each create makes a separate graph with its own single
   * instances.
   */
  public static CurtainsApi.CurtainsApiFactory curtainsApiFactory() {
    return new Factory();
  }

  private static final class Factory implements CurtainsApi.CurtainsApiFactory {
    @Override
    public CurtainsApi create(FlowNavigator featureRouter, AppComponent coreUtilsApi,
        FeatureToggleApi featureToggleApi) {
      // A null argument throws NullPointerException here, before any provider is built.
      Preconditions.checkNotNull(featureRouter);
      Preconditions.checkNotNull(coreUtilsApi);
      Preconditions.checkNotNull(featureToggleApi);
      return new CurtainsApiImpl(featureRouter, coreUtilsApi, featureToggleApi);
    }
  }

  private static final class CurtainsApiImpl implements CurtainsApi {
    private final FlowNavigator featureRouter;

    private final AppComponent coreUtilsApi;

    private final FeatureToggleApi featureToggleApi;

    /**
     * Each of these is assigned once in initialize, and get on it returns the same instance every
     * time within this component.
     */
    Provider<CoreUiComponentHolder> coreUiComponentHolderProvider;

    Provider<CurtainFragmentsHolder> curtainFragmentsHolderProvider;

    Provider<CurtainManager> modalCurtainManagerProvider;

    Provider<CurtainController> mainCurtainControllerProvider;

    Provider<CurtainState> curtainStateProvider;

    Provider<CurtainFeatureToggle> curtainFeatureToggleProvider;

    Provider<DeeplinkParser> deeplinkParserProvider;

    Provider<StoreNavigator> storeNavigatorProvider;

    CurtainsApiImpl(FlowNavigator featureRouter, AppComponent coreUtilsApi,
        FeatureToggleApi featureToggleApi) {
      this.featureRouter = featureRouter;
      this.coreUtilsApi = coreUtilsApi;
      this.featureToggleApi = featureToggleApi;
      initialize();
    }

    /**
     * The lambdas read the provider fields when they are first called, not when they are built, so
     * they see the fields that initialize has already set.
     */
    private void initialize() {
      this.coreUiComponentHolderProvider =
          DoubleCheck.provider((Provider<CoreUiComponentHolder>) CoreUiComponentHolder::new);
      this.curtainFragmentsHolderProvider =
          DoubleCheck.provider((Provider<CurtainFragmentsHolder>) CurtainFragmentsHolder::new);
      this.modalCurtainManagerProvider = DoubleCheck.provider((Provider<CurtainManager>) () ->
          new ModalCurtainManagerImpl(curtainFragmentsHolderProvider.get()));
      this.mainCurtainControllerProvider = DoubleCheck.provider((Provider<CurtainController>) () ->
          new MainCurtainControllerImpl(curtainFragmentsHolderProvider.get()));
      this.curtainStateProvider = DoubleCheck.provider((Provider<CurtainState>) () ->
          new CurtainStateImpl(curtainFragmentsHolderProvider.get()));
      // A null builder from the feature toggle API throws on the first get, not when the component
      // is created.
      this.curtainFeatureToggleProvider = DoubleCheck.provider((Provider<CurtainFeatureToggle>) () ->
          new ToggleFeatureGate(
              Preconditions.checkNotNullFromComponent(featureToggleApi.getFeatureToggleBuilder())));
      // The resource utils, the error logger and the context are fetched from coreUtilsApi only on
      // the first get, and later calls return that same parser.
      this.deeplinkParserProvider = DoubleCheck.provider((Provider<DeeplinkParser>) () ->
          new DeeplinkParser(
              Preconditions.checkNotNullFromComponent(coreUtilsApi.resourceUtils()),
              Preconditions.checkNotNullFromComponent(coreUtilsApi.errorLogger()),
              context()));
      this.storeNavigatorProvider = DoubleCheck.provider((Provider<StoreNavigator>) () ->
          new StoreNavigator(context()));
    }

    /**
     * The deeplink parser and store navigator providers use this, and a null context from the
     * core-utils API throws NullPointerException.
     */
    private Context context() {
      return Preconditions.checkNotNullFromComponent(coreUtilsApi.getContext());
    }

    @Override
    public ResultRouter getLogger() {
      // This and getRealtimeConnection go through the same memoized provider, so both read from
      // one CoreUiComponentHolder instance.
      return coreUiComponentHolderProvider.get().getDependencies();
    }

    @Override
    public NavigatorHolder getRealtimeConnection() {
      return coreUiComponentHolderProvider.get().getNavigatorHolder();
    }

    @Override
    public FlowNavigator getEventTracker() {
      // The router is returned exactly as it was passed to create, with no provider around it.
      return featureRouter;
    }

    @Override
    public CurtainFeatureToggle getSessionStore() {
      return curtainFeatureToggleProvider.get();
    }

    @Override
    public CurtainManager getAppRepository() {
      return modalCurtainManagerProvider.get();
    }

    @Override
    public CurtainController getUserRepository() {
      return mainCurtainControllerProvider.get();
    }

    @Override
    public DeeplinkParser getPreferenceStore() {
      return deeplinkParserProvider.get();
    }

    @Override
    public StoreNavigator getAppScheduler() {
      return storeNavigatorProvider.get();
    }

    @Override
    public CurtainState getNetworkRepository() {
      return curtainStateProvider.get();
    }

    @Override
    public CurtainFragmentsHolder curtainFragmentsHolder() {
      // This is the same instance the curtain manager, controller and state were built with, and
      // the one given to the container fragments.
      return curtainFragmentsHolderProvider.get();
    }

    @Override
    public void showModalCurtains(ModalCurtainsContainerFragment view) {
      // The inject method's return value is dropped because it changes the fragment in place.
      injectModalCurtainsContainerFragment(view);
    }

    @Override
    public void showMainCurtain(MainCurtainContainerFragment view) {
      injectMainCurtainContainerFragment(view);
    }

    private ModalCurtainsContainerFragment injectModalCurtainsContainerFragment(
        ModalCurtainsContainerFragment instance) {
      // The field is written directly, and a repeat call assigns the same holder again.
      instance.curtainFragmentsHolder = curtainFragmentsHolderProvider.get();
      return instance;
    }

    private MainCurtainContainerFragment injectMainCurtainContainerFragment(
        MainCurtainContainerFragment instance) {
      instance.curtainFragmentsHolder = curtainFragmentsHolderProvider.get();
      return instance;
    }
  }
}
