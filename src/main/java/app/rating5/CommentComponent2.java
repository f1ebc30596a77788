/*
 * Builds a CommentComponent from a CommentDependencies object and uses it to inject
 * CommentActivity and CommentFragment. builder() returns a factory whose create rejects null
 * dependencies and makes a CommentComponentImpl. Its constructor wires providers once, in order: a
 * router provider that reads the dependencies, a presenter provider built from it by
 * RatingPresenterFactory, and a view provider wrapping that through DoubleCheck. Activity
 * injection reads the dependencies directly, while fragment injection takes resource utilities
 * from the dependencies and the presenter from the view provider.
 */
package app.rating5;

import com.zennomex.feature.rating.presentation.activity.CommentActivity;
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentPresenterImpl;

import app.rating.injection.CommentActivityInjector;
import app.router.ResultRouter;
import rating.factory.CommentView;
import rating.factory.RatingPresenterFactory;
import rating.ui.CommentFragment;
import rating.ui.CommentFragmentInjector;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CommentComponent2 {
    public static CommentComponent.Factory builder() {
        return new CommentComponentFactory();
    }

    private static final class CommentComponentFactory implements CommentComponent.Factory {
        @Override
        public CommentComponent create(CommentDependencies dependencies) {
            // checkNotNull fails fast on null dependencies, before any provider is wired.
            Preconditions.checkNotNull(dependencies);
            return new CommentComponentImpl(dependencies);
        }
    }

    private static final class CommentComponentImpl implements CommentComponent {
        private final CommentDependencies dependencies;
        private final CommentComponentImpl self = this;
        /**
         * These providers are assigned in initialize, not as field initializers, and stay null
         * until it runs, so nothing may read them before construction finishes.
         */
        Provider<ResultRouter> routerProvider;
        Provider<CommentPresenterImpl> presenterProvider;
        Provider<CommentView> viewProvider;

        CommentComponentImpl(CommentDependencies dependencies) {
            this.dependencies = dependencies;
            initialize(dependencies);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final CommentDependencies dependencies) {
            // The router provider must exist before RatingPresenterFactory.create receives it, and
            // the presenter provider before the DoubleCheck wrap. Reordering these lines would
            // pass null fields along.
            this.routerProvider = new ResultRouterProvider(dependencies);
            this.presenterProvider = RatingPresenterFactory.create(this.routerProvider);
            // Wraps the presenter provider; whether the result is cached depends on dagger.internal.DoubleCheck.provider,
            // which is not shown here.
            this.viewProvider = dagger.internal.DoubleCheck.provider(this.presenterProvider);
        }

        @Override
        public void inject(CommentActivity activity) {
            // The instance returned by injectActivity is discarded. It only returns the same
            // object it received.
            injectActivity(activity);
        }

        private CommentActivity injectActivity(CommentActivity instance) {
            // Values from dependencies go through Preconditions.checkNotNullFromComponent before injection, so a null from
            // the dependencies object is checked at this point.
            CommentActivityInjector.injectPresenter(instance, Preconditions.checkNotNullFromComponent(dependencies.getRatingRouter()));
            return instance;
        }

        @Override
        public void injectFragment(CommentFragment fragment) {
            injectView(fragment);
        }

        private CommentFragment injectView(CommentFragment instance) {
            // Resource utilities are injected before the presenter, and each injectFragment call
            // asks viewProvider for the presenter again.
            CommentFragmentInjector.injectResourceUtils(instance, Preconditions.checkNotNullFromComponent(dependencies.resourceUtils()));
            CommentFragmentInjector.injectPresenter(instance, viewProvider.get());
            return instance;
        }

        private static final class ResultRouterProvider implements Provider<ResultRouter> {
            private final CommentDependencies dependencies;

            ResultRouterProvider(CommentDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public ResultRouter get() {
                // The ResultRouter is taken from getAnalytics(), not from a router getter; the
                // result is passed through Preconditions.checkNotNullFromComponent.
                return Preconditions.checkNotNullFromComponent(dependencies.getAnalytics());
            }
        }
    }
}
