/*
 * Presenter contract for onboarding stories, adding a watched-story call.
 */
package app.onboarding2

import app.resids.MvpPresenter
import dalrorex.OnboardingStoriesView

interface OnboardingStoriesPresenter : MvpPresenter<OnboardingStoriesView> {
    fun markStoryWatched(storyId: Int)
}
