/*
 * Assembles a RatingScreen component that injects CommentActivity and CommentFragment from a
 * RatingDependencies object. builder returns a factory whose create checks that dependencies is
 * not null and builds the component. The constructor wires up the providers once, in initialize.
 * The attach methods then fill the activity's presenter and notification helper, or the fragment's
 * resource utilities and presenter, taking each value from dependencies or from the cached
 * presenter provider.
 */
package app.rating4;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.navigation.ResultRouter;
import com.zennomex.feature.rating.presentation.activity.CommentActivity;
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentPresenterImpl;
import feature.rating.comment.CommentFragment;
import app.rating.injection.CommentActivityInjector;
import rating.factory.RatingPresenterFactory;
import rating.comment.CommentView;

public final class DaggerCommentComponent {
    public static RatingScreen.Factory builder() {
        return new ComponentBuilder();
    }

    /**
     * This is the only way to get a component instance. A null dependencies object fails at
     * create, before any provider is wired.
     */
    private static final class ComponentBuilder implements RatingScreen.Factory {
        @Override
        public RatingScreen create(RatingDependencies dependencies) {
            Preconditions.checkNotNull(dependencies);
            return new CommentComponentImpl(dependencies);
        }
    }

    private static final class CommentComponentImpl implements RatingScreen {
        private final CommentComponentImpl commentComponent = this;
        private final RatingDependencies dependencies;
        Provider<CommentPresenterImpl> presenterProvider;
        Provider<ResultRouter> resultRouterProvider;
        Provider<CommentView> commentViewProvider;

        CommentComponentImpl(RatingDependencies dependencies) {
            this.dependencies = dependencies;
            initialize(dependencies);
        }

        /**
         * The order is fixed: the router provider has to exist before
         * RatingPresenterFactory.create can take it, and the presenter provider has to exist
         * before it is wrapped.
         */
        private void initialize(RatingDependencies dependencies) {
            resultRouterProvider = new PresenterProvider(dependencies);
            this.presenterProvider = RatingPresenterFactory.create(resultRouterProvider);
            // DoubleCheck.provider memoizes the presenter, so every fragment injected by this
            // component instance receives the same presenter object. The provider is stored under
            // the CommentView type through a raw cast.
            this.commentViewProvider = (Provider) dagger.internal.DoubleCheck.provider(presenterProvider);
        }

        /**
         * The activity's presenter comes from dependencies.getHttpClient via
         * CommentActivityInjector, and its notification helper comes from getSource. A null from
         * either call throws before the activity is returned.
         */
        private CommentActivity injectActivity(CommentActivity activity) {
            CommentActivityInjector.injectPresenter(activity, Preconditions.checkNotNullFromComponent(this.dependencies.getHttpClient()));
            activity.cmAppNotificationHelper = Preconditions.checkNotNullFromComponent(this.dependencies.getSource());
            return activity;
        }

        private CommentFragment injectFragment(CommentFragment instance) {
            instance.resourceUtils = Preconditions.checkNotNullFromComponent(this.dependencies.resourceUtils());
            // This call creates the presenter on the first fragment injection and returns the
            // cached one after that.
            instance.presenter = this.commentViewProvider.get();
            return instance;
        }

        @Override
        public void attachFragment(CommentFragment fragment) {
            injectFragment(fragment);
        }

        @Override
        public void attachActivity(CommentActivity activity) {
            injectActivity(activity);
        }

        /**
         * Adapts RatingDependencies.getGlobalRouter into a Provider so that RatingPresenterFactory
         * can take the router as a dependency. Each get asks the dependencies object again and
         * throws if it returns null.
         */
        private static final class PresenterProvider implements Provider<ResultRouter> {
            private final RatingDependencies dependencies;

            PresenterProvider(RatingDependencies dependencies) {
                this.dependencies = dependencies;
            }

            @Override
            public ResultRouter get() {
                return Preconditions.checkNotNullFromComponent(this.dependencies.getGlobalRouter());
            }
        }
    }
}
