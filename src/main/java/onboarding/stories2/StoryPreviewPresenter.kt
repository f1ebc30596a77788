/*
 * Presenter contract for story previews that adds handling of story clicks.
 */
package onboarding.stories2

import app.core.mvp.Presenter
import onboarding.stories.StoriesView

interface StoryPreviewPresenter : Presenter<StoriesView> {

    fun onStoryClicked(storyId: Int)
}
