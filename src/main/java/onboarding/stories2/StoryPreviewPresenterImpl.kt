/*
 * Story preview presenter built on BasePresenter. Story clicks have no effect, and attaching a
 * view runs only the base behaviour.
 */
package onboarding.stories2

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.SchedulerProvider
import onboarding.stories.StoriesView

class StoryPreviewPresenterImpl(
    private val appScheduler: SchedulerProvider,
) : BasePresenter<StoriesView>(), StoryPreviewPresenter {

    override fun onStoryClicked(storyId: Int) {}

    override fun attachView(view: StoriesView, savedState: Bundle?) {
        super.attachView(view, savedState)
    }
}
