/*
 * Wires an About screen from a single AboutDependencies object. factory() returns a FactoryImpl
 * whose create() null-checks the dependencies and constructs AboutComponentImpl, and that
 * constructor runs initialize() once to build the provider graph. The inject methods then either
 * pull from those providers or read the dependencies directly, and assign the values through
 * static setter helpers. Nested Provider classes adapt each dependency accessor to the Provider
 * interface. When an accessor returns null, they fail with a NullPointerException through
 * Preconditions.
 */
package about;

import android.content.Context;

import com.zennomex.feature.about.presentation.AboutActivity;
import com.zennomex.feature.about.presentation.AboutFragment;
import com.zennomex.feature.about.presentation.AboutPresenterImpl;

import app.wiring2.AboutBottomSheet;
import app.wiring2.ComponentFieldSetters;

import app.core3.CacheFactory;
import app.core3.ExternalLinkOpener;
import app.core3.ResourceProvider;

import about2.AboutMembersInjector;
import about2.AboutPresenterFactory;

import app.configuration.AppConfigurationInteractor;

import app.log.FileLogger;

import domain.factory.HelpMenuProviderImpl;
import domain.factory.ResponseFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DaggerAboutComponent {

    /**
     * Each call returns a new stateless factory. Components built from separate create() calls
     * share nothing, so each holds its own cached presenter and providers.
     */
    public static AboutComponent.Factory factory() {
        return new DaggerAboutComponent.FactoryImpl();
    }

    private static final class AboutComponentImpl implements AboutComponent {

        private final DaggerAboutComponent.AboutComponentImpl self = this;

        /**
         * Assigned inside the helpMenuProvider expression in initialize(). It stays unscoped, so
         * each get() calls dependencies.resourceUtils() again.
         */
        Provider<ResourceProvider> resourceProvider;

        Provider<HelpMenuProviderImpl> helpMenuProvider;

        /**
         * Assigned inline in initialize(), and in this component it feeds only the external link
         * opener.
         */
        Provider<Context> contextProvider;

        Provider<ExternalLinkOpener> externalLinkOpenerProvider;

        /**
         * Unscoped, so each get() calls dependencies.getChatDependency() afresh.
         */
        Provider<FileLogger> fileLoggerProvider;

        Provider<AppConfigurationInteractor> appConfigurationProvider;

        /**
         * Built from all five providers above, so it must be assigned after them in initialize().
         */
        Provider<AboutPresenterImpl> presenterProvider;

        /**
         * Kept for the inject methods, which read resourceUtils(), appPrefs() and getResources()
         * directly rather than through providers.
         */
        private final AboutDependencies dependencies;

        AboutComponentImpl(AboutDependencies dependencies) {
            this.dependencies = dependencies;
            // Builds the provider graph now. Entries wrapped by DoubleCheck create their objects
            // lazily on the first get().
            this.initialize(dependencies);
        }

        /**
         * The presenter comes from a provider wrapped by dagger.internal.DoubleCheck.provider, so repeated injections share
         * one presenter per component.
         */
        private AboutFragment injectAboutFragmentMembers(AboutFragment instance) {
            AboutMembersInjector.injectPresenter(instance, presenterProvider.get());
            // Each dependency value passes through Preconditions.checkNotNullFromComponent before being assigned, the same as every
            // other provider in this component.
            AboutMembersInjector.injectResourceUtils(instance, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            return instance;
        }

        /**
         * Fills three fields straight from the dependencies on every call, so two sheets receive
         * whatever the accessors return each time. If resourceUtils() returns null, appPrefs has
         * already been set when the NullPointerException is thrown.
         */
        private AboutBottomSheet injectAboutDialogMembers(AboutBottomSheet instance) {
            ComponentFieldSetters.setAppPrefs(instance, Preconditions.checkNotNullFromComponent(dependencies.appPrefs()));
            ComponentFieldSetters.setResourceUtils(instance, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            ComponentFieldSetters.setResources(instance, Preconditions.checkNotNullFromComponent(dependencies.getResources()));
            return instance;
        }

        /**
         * Order matters here. resourceProvider and contextProvider are assigned inside the
         * create(...) argument expressions, and presenterProvider reads resourceProvider later, so
         * moving the presenter line earlier would pass a null provider. The unchecked warning
         * comes from the raw Provider cast below.
         */
        @SuppressWarnings("unchecked")
        private void initialize(AboutDependencies dependencies) {
            // The help-menu provider is wrapped by dagger.internal.DoubleCheck.provider, so it is built at most once for this
            // component.
            this.helpMenuProvider = dagger.internal.DoubleCheck.provider(ResponseFactory
                    .create(resourceProvider = new ResourceProviderProvider(dependencies)));
            // Cached once per component by DoubleCheck, although the Context provider handed in is
            // itself unscoped.
            this.externalLinkOpenerProvider = dagger.internal.DoubleCheck.provider(
                    CacheFactory.create(contextProvider = new ContextProvider(dependencies)));
            // These two stay unscoped. Wrapping them in DoubleCheck would pin the first values the
            // dependencies return.
            this.fileLoggerProvider = new FileLoggerProvider(dependencies);
            this.appConfigurationProvider = new AppConfigurationProvider(dependencies);
            // the implementation provider is handed over where its bound interface type is expected
            this.presenterProvider = dagger.internal.DoubleCheck.provider(AboutPresenterFactory.create(
                    (Provider) helpMenuProvider,
                resourceProvider,
                externalLinkOpenerProvider,
                    fileLoggerProvider,
                    appConfigurationProvider));
        }

        @Override
        public void injectAboutFragment(AboutFragment fragment) {
            // The helper's return value is ignored because it sets the fields in place.
            injectAboutFragmentMembers(fragment);
        }

        @Override
        public void injectAboutActivity(AboutActivity fragment) {
        }

        @Override
        public void injectAboutDialog(AboutBottomSheet dialog) {
            injectAboutDialogMembers(dialog);
        }

        /**
         * Adapts getRouteDependency() to a Provider of AppConfigurationInteractor and calls it
         * again on each get().
         */
        private static final class AppConfigurationProvider implements Provider<AppConfigurationInteractor> {

            private final AboutDependencies dependencies;

            AppConfigurationProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public AppConfigurationInteractor get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getRouteDependency());
            }
        }

        /**
         * Supplies resourceUtils(); the fragment and bottom-sheet injectors also read this same
         * accessor directly.
         */
        private static final class ResourceProviderProvider implements Provider<ResourceProvider> {

            private final AboutDependencies dependencies;

            ResourceProviderProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public ResourceProvider get() {
                return Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            }
        }

        /**
         * Supplies getChatDependency() typed as FileLogger, null-checked on every get().
         */
        private static final class FileLoggerProvider implements Provider<FileLogger> {

            private final AboutDependencies dependencies;

            FileLoggerProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public FileLogger get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getChatDependency());
            }
        }

        /**
         * Supplies getContext(), re-read on each get(). Its only consumer here is the link opener
         * factory.
         */
        private static final class ContextProvider implements Provider<Context> {

            private final AboutDependencies dependencies;

            ContextProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(dependencies.getContext());
            }
        }
    }

    private static final class FactoryImpl implements AboutComponent.Factory {
        @Override
        public AboutComponent create(AboutDependencies dependencies) {
            // Passes the dependencies to Preconditions.checkNotNull before any provider is built from them.
            Preconditions.checkNotNull(dependencies);
            // Each create() yields an independent component with its own cached presenter, help
            // menu and link opener.
            return new AboutComponentImpl(dependencies);
        }
    }
}
