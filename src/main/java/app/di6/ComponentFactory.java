/*
 * Builds the component that hands a TipsFragment its view-model factory. newFactory returns a
 * factory whose create rejects null dependencies and constructs ComponentImpl2. The constructor
 * wires a provider graph once. inject then pulls a TipsViewModelFactory from that graph into the
 * fragment. Three nested providers read the order-tips interactor, resource provider and API error
 * messages from TipsDependencies on every get call.
 */
package app.di6;

import app.core3.ResourceProvider;
import app.di.storage.StorageFactory;
import app.di.storage.TipsSectionProvider;
import app.di.storage.TipsSectionProviderImpl;
import app.factory.models.ModelFactory;
import app.order.interactor.OrderTipsInteractor;
import app.rating.tips2.TipsViewModelCreator;
import app.rating.tips2.TipsViewModelFactory;
import app.rating.tips2.TipsViewModelFactoryImpl;
import core.location.di.SingletonFactory;
import numberformat.ApiErrorMessages;
import rating.ui.TipsFragment;
import rating.ui.TipsFragmentInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ComponentFactory {
    public static TipsComponent.Factory newFactory() {
        return new FactoryImpl();
    }

    private static final class FactoryImpl implements TipsComponent.Factory {
        @Override
        public TipsComponent create(TipsDependencies dependencies) {
            // Null dependencies fail here, before any provider is built; Dagger's checkNotNull
            // throws a NullPointerException.
            Preconditions.checkNotNull(dependencies);
            return new ComponentImpl2(dependencies);
        }
    }

    private static final class ComponentImpl2 implements TipsComponent {
        /**
         * The raw section provider is kept alongside its memoizing wrapper below; both are set in
         * one expression in initialize.
         */
        Provider<TipsSectionProviderImpl> tipsSectionProviderImplProvider;
        Provider<TipsSectionProvider> tipsSectionProvider;
        Provider<OrderTipsInteractor> orderTipsInteractorProvider;
        Provider<ResourceProvider> resourceUtilsProvider;
        Provider<ApiErrorMessages> apiErrorUtilsProvider;
        TipsViewModelCreator tipsViewModelCreator;
        Provider<TipsViewModelFactory> tipsViewModelFactoryProvider;
        private final ComponentImpl2 component = this;

        ComponentImpl2(TipsDependencies dependencies) {
            initialize(dependencies);
        }

        private void initialize(TipsDependencies dependencies) {
            // DoubleCheck wraps the raw provider so the TipsSectionProvider is created on first
            // use and then reused for the life of this component.
            tipsSectionProvider = DoubleCheck.provider(tipsSectionProviderImplProvider = StorageFactory.create(ModelFactory.getInstance()));
            orderTipsInteractorProvider = new OrderTipsInteractorProvider(dependencies);
            resourceUtilsProvider = new ResourceUtilsProvider(dependencies);
            apiErrorUtilsProvider = new ApiErrorUtilsProvider(dependencies);
            // The creator receives providers rather than values, so each dependency is resolved
            // only when the creator asks for it, not while the component is built.
            tipsViewModelFactoryProvider = TipsViewModelFactoryImpl.create(tipsViewModelCreator = TipsViewModelCreator.create(tipsSectionProvider, orderTipsInteractorProvider, SingletonFactory.getInstance(), resourceUtilsProvider, apiErrorUtilsProvider));
        }

        private TipsFragment injectTipsFragment(TipsFragment fragment) {
            // The fragment gets whatever the factory provider returns at the moment of injection;
            // this requires initialize to have run, which the constructor guarantees.
            TipsFragmentInjector.injectViewModelFactory(fragment, tipsViewModelFactoryProvider.get());
            return fragment;
        }

        @Override
        public void inject(TipsFragment fragment) {
            injectTipsFragment(fragment);
        }

        /**
         * Each get re-reads dependencies.orderTipsInteractor() rather than caching it;
         * checkNotNullFromComponent throws if it returns null.
         */
        private static final class OrderTipsInteractorProvider implements Provider<OrderTipsInteractor> {
            private final TipsDependencies dependencies;

            OrderTipsInteractorProvider(TipsDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public OrderTipsInteractor get() {
                return Preconditions.checkNotNullFromComponent(dependencies.orderTipsInteractor());
            }
        }

        /**
         * Same pattern for the resource provider: read on every get and checked for null.
         */
        private static final class ResourceUtilsProvider implements Provider<ResourceProvider> {
            private final TipsDependencies dependencies;

            ResourceUtilsProvider(TipsDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public ResourceProvider get() {
                return Preconditions.checkNotNullFromComponent(dependencies.resourceUtils());
            }
        }

        /**
         * Same pattern for API error messages: read on every get and checked for null.
         */
        private static final class ApiErrorUtilsProvider implements Provider<ApiErrorMessages> {
            private final TipsDependencies dependencies;

            ApiErrorUtilsProvider(TipsDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public ApiErrorMessages get() {
                return Preconditions.checkNotNullFromComponent(dependencies.apiErrorUtils());
            }
        }
    }
}
