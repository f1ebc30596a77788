/*
 * Builds the stories row for a delegate adapter by inflating item_onboarding_stories and wrapping
 * it in a StoriesViewHolder. All holders created by one factory share its Picasso, presenter and
 * preferences.
 */
package onboarding.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import app.settings.AppPreferences
import com.zennomex.R
import com.squareup.picasso.Picasso
import onboarding.stories2.StoryPreviewPresenter
import ui.recycler.DelegateAdapterItem
import ui.recycler.ViewHolderCallback

internal class StoriesViewHolderFactory(
    private val picasso: Picasso,
    private val presenter: StoryPreviewPresenter,
    private val appPrefs: AppPreferences
) : DelegateAdapterItem.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ViewHolderCallback
    ): DelegateAdapterItem {
        // attachToRoot is false because the RecyclerView adds the view itself.
        val view = layoutInflater.inflate(R.layout.item_onboarding_stories, parent, false)
        return StoriesViewHolder(
            view,
            itemClickListener,
            picasso,
            presenter,
            appPrefs
        )
    }
}
