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

import appconfig.AppConfiguration;

import app.log.FileLogger;

import domain.factory.HelpMenuProviderImpl;
import domain.factory.ResponseFactory;

import uz.h_2;
import uz.i_2;

/**
 * Builds the about-screen component from an AboutDependencies instance obtained through factory().
 */
public final class DaggerAboutComponent {

    public static AboutComponent.Factory factory() {
        return new DaggerAboutComponent.FactoryImpl();
    }

    private static final class AboutComponentImpl implements AboutComponent {

        /**
         * Refers back to this same instance; nothing in the shown code reads it.
         */
        private final DaggerAboutComponent.AboutComponentImpl self = this;

        i_2<ResourceProvider> resourceProvider;

        i_2<HelpMenuProviderImpl> helpMenuProvider;

        i_2<Context> contextProvider;

        i_2<ExternalLinkOpener> externalLinkOpenerProvider;

        i_2<FileLogger> fileLoggerProvider;

        i_2<AppConfiguration> appConfigurationProvider;

        i_2<AboutPresenterImpl> presenterProvider;

        /**
         * Kept so the injection methods can fetch values from the dependencies directly, outside
         * the provider graph.
         */
        private final AboutDependencies dependencies;

        AboutComponentImpl(AboutDependencies dependencies) {
            this.dependencies = dependencies;
            this.initialize(dependencies);
        }

        /**
         * The presenter comes from a provider wrapped by uz.c_2.c, so repeated injections share
         * one presenter per component.
         */
        private AboutFragment injectAboutFragmentMembers(AboutFragment instance) {
            AboutMembersInjector.setHeader(instance, presenterProvider.get());
            // Each dependency value passes through h_2.d before being assigned, the same as every
            // other provider in this component.
            AboutMembersInjector.setFooter(instance, h_2.d(dependencies.resourceUtils()));
            return instance;
        }

        /**
         * The bottom sheet takes its values directly from the dependencies on every call, with
         * nothing cached by this component.
         */
        private AboutBottomSheet injectAboutDialogMembers(AboutBottomSheet instance) {
            ComponentFieldSetters.setAppPrefs(instance, h_2.d(dependencies.appPrefs()));
            ComponentFieldSetters.setResourceUtils(instance, h_2.d(dependencies.resourceUtils()));
            ComponentFieldSetters.setResources(instance, h_2.d(dependencies.getResources()));
            return instance;
        }

        @SuppressWarnings("unchecked")
        private void initialize(AboutDependencies dependencies) {
            // The help-menu provider is wrapped by uz.c_2.c, so it is built at most once for this
            // component.
            this.helpMenuProvider = uz.c_2.c(ResponseFactory
                    .create(resourceProvider = new ResourceProviderProvider(dependencies)));
            this.externalLinkOpenerProvider = uz.c_2.c(
                    CacheFactory.create(contextProvider = new ContextProvider(dependencies)));
            // These two providers are left unwrapped, so every get() reads the dependencies again.
            this.fileLoggerProvider = new FileLoggerProvider(dependencies);
            this.appConfigurationProvider = new AppConfigurationProvider(dependencies);
            // the implementation provider is handed over where its bound interface type is expected
            this.presenterProvider = uz.c_2.c(AboutPresenterFactory.create(
                    (i_2) helpMenuProvider,
                resourceProvider,
                externalLinkOpenerProvider,
                    fileLoggerProvider,
                    appConfigurationProvider));
        }

        @Override
        public void injectAboutFragment(AboutFragment fragment) {
            injectAboutFragmentMembers(fragment);
        }

        @Override
        public void injectAboutActivity(AboutActivity fragment) {
        }

        @Override
        public void injectAboutDialog(AboutBottomSheet dialog) {
            injectAboutDialogMembers(dialog);
        }

        private static final class AppConfigurationProvider implements i_2<AppConfiguration> {

            private final AboutDependencies dependencies;

            AppConfigurationProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public AppConfiguration get() {
                // The configuration is taken from getRouteDependency(), not from an accessor with
                // a matching name.
                return h_2.d(dependencies.getRouteDependency());
            }
        }

        private static final class ResourceProviderProvider implements i_2<ResourceProvider> {

            private final AboutDependencies dependencies;

            ResourceProviderProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public ResourceProvider get() {
                return h_2.d(dependencies.resourceUtils());
            }
        }

        private static final class FileLoggerProvider implements i_2<FileLogger> {

            private final AboutDependencies dependencies;

            FileLoggerProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public FileLogger get() {
                // The logger is taken from getChatDependency().
                return h_2.d(dependencies.getChatDependency());
            }
        }

        private static final class ContextProvider implements i_2<Context> {

            private final AboutDependencies dependencies;

            ContextProvider(AboutDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public Context get() {
                return h_2.d(dependencies.getContext());
            }
        }
    }

    private static final class FactoryImpl implements AboutComponent.Factory {
        @Override
        public AboutComponent create(AboutDependencies dependencies) {
            // Passes the dependencies to h_2.b before any provider is built from them.
            h_2.b(dependencies);
            return new AboutComponentImpl(dependencies);
        }
    }
}
