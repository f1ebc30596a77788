/*
 * Hand-built dependency graph for the tips screen. A builder takes a TipsScreenDependencies
 * object, and the resulting component wires providers that read from it into a tips view-model
 * factory, whose output is injected into a TipsFragment. ComponentImpl sets all providers once in
 * its constructor via initialize, and each inject call asks membersInjectorProvider for a value
 * and writes it into the fragment. The selection mapper is memoized per component instance. The
 * interactor, resources and error messages are fetched from the dependencies object on every
 * request.
 */
package component.di;

import app.core.resources.ResourceProvider;
import app.order.interactor.OrderTipsInteractor;
import app.rating.SingletonFactory;
import app.rating.di2.TipsScreen;
import app.rating.di2.TipsViewModelFactory;
import app.rating.di2.TipsViewModelProvider;
import app.rating.notifications.RatingNotificationsFactory;
import feature.rating.comment.TipsFragment;
import feature.rating.comment.TipsFragmentMembersInjector;
import feature.rating.tips.RepositoryFactory;
import feature.rating.tips.TipsSelectionMapper;
import feature.rating.tips.TipsSelectionMapperImpl;
import text.format.ApiErrorMessages;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Фабрика для {@link TipsComponentBuilderHolder}.
 */
public final class ComponentFactoryHolder {

    /**
     * Возвращает инстанс {@link TipsComponentBuilderHolder.TipsComponentBuilder},
     * который используется для создания дочернего компонента для {@link TipsFragment}.
     */
    public static TipsComponentBuilderHolder.TipsComponentBuilder createComponentFactory() {
        return new ComponentFactoryImpl();
    }

    /**
     * Реализация {@link TipsComponentBuilderHolder.TipsComponentBuilder}.
     */
    private static final class ComponentFactoryImpl implements TipsComponentBuilderHolder.TipsComponentBuilder {

        @Override
        public TipsComponentBuilderHolder createComponent(TipsScreenDependencies dependencies) {
            // Fails fast here with a NullPointerException rather than later inside one of the
            // delegating providers' get() calls.
            Preconditions.checkNotNull(dependencies);
            return new ComponentImpl(dependencies);
        }
    }

    /**
     * Реализация для {@link TipsComponentBuilderHolder}.
     */
    private static final class ComponentImpl implements TipsComponentBuilderHolder {

        Provider<TipsSelectionMapperImpl> interactorProvider;

        Provider<TipsSelectionMapper> settingsProvider;

        private final ComponentImpl component = this;

        Provider<OrderTipsInteractor> coreProvider;

        Provider<ResourceProvider> resourceUtilsProvider;

        Provider<ApiErrorMessages> errorUtilsProvider;

        TipsViewModelFactory listenerHolder;

        Provider<TipsScreen> membersInjectorProvider;

        ComponentImpl(TipsScreenDependencies dependencies) {

            initialize(dependencies);
        }

        private void initialize(final TipsScreenDependencies dependencies) {

            this.interactorProvider = RepositoryFactory.create(SingletonFactory.create());

            // DoubleCheck memoizes the first mapper it receives, so every consumer within this
            // component shares one TipsSelectionMapper; the raw cast lets the implementation-typed
            // provider stand in for the interface-typed one.
            this.settingsProvider = DoubleCheck.provider((Provider) interactorProvider);

            // These adapters hold only the dependencies reference and call into it on each get(),
            // so their values are not cached by the component.
            this.coreProvider = new CoreProvider(dependencies);

            this.resourceUtilsProvider = new ResourceUtilsProvider(dependencies);

            this.errorUtilsProvider = new ApiErrorUtilsProvider(dependencies);

            // Must run after the providers above are assigned, because the factory captures the
            // provider references themselves; moving it earlier would hand it nulls.
            this.listenerHolder =
                    TipsViewModelFactory.create(settingsProvider, coreProvider, RatingNotificationsFactory.create(), resourceUtilsProvider, errorUtilsProvider);

            this.membersInjectorProvider = TipsViewModelProvider.create(listenerHolder);
        }

        private TipsFragment injectMembers(TipsFragment fragment) {

            // Requests a fresh value on each injection and writes it into the fragment through the
            // members injector.
            TipsFragmentMembersInjector.injectMembers(fragment, membersInjectorProvider.get());

            return fragment;
        }

        @Override
        public void inject(TipsFragment tipsFragment) {

            injectMembers(tipsFragment);
        }

        private static final class CoreProvider implements Provider<OrderTipsInteractor> {

            private final TipsScreenDependencies dependencies;

            CoreProvider(TipsScreenDependencies dependencies) {

                this.dependencies = dependencies;
            }

            @Override
            public OrderTipsInteractor get() {

                // checkNotNullFromComponent throws a NullPointerException if the dependencies
                // object returns null, instead of letting null reach the view model.
                return Preconditions.checkNotNullFromComponent(dependencies.orderTipsInteractor());
            }
        }

        private static final class ResourceUtilsProvider implements Provider<ResourceProvider> {

            private final TipsScreenDependencies dependencies;

            ResourceUtilsProvider(TipsScreenDependencies dependencies) {

                this.dependencies = dependencies;
            }

            @Override
            public ResourceProvider get() {

                return Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            }
        }

        private static final class ApiErrorUtilsProvider implements Provider<ApiErrorMessages> {

            private final TipsScreenDependencies dependencies;

            ApiErrorUtilsProvider(TipsScreenDependencies dependencies) {

                this.dependencies = dependencies;
            }

            @Override
            public ApiErrorMessages get() {

                return Preconditions.checkNotNullFromComponent(dependencies.apiErrorUtils());
            }
        }
    }

}
