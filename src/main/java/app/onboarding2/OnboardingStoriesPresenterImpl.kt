/*
 * Presenter for the onboarding stories view; attaching defers entirely to BasePresenter, and
 * marking a story watched changes no state here.
 */
package app.onboarding2

import android.os.Bundle
import app.core3.SchedulerProvider
import app.resids.BasePresenter
import dalrorex.OnboardingStoriesView

class OnboardingStoriesPresenterImpl(private val appScheduler: SchedulerProvider) : BasePresenter<OnboardingStoriesView>(), OnboardingStoriesPresenter {


    override fun attachView(view: OnboardingStoriesView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }

    override fun markStoryWatched(storyId: Int) {

    }
}
