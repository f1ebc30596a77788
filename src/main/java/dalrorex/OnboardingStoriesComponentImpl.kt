/*
 * Builds the onboarding stories row: it inflates the row layout and hands it, with the click
 * listener, Picasso, presenter and preferences, to a new StoriesViewHolder.
 */
package dalrorex

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.recycler.ItemClickListener
import com.zennomex.R
import com.squareup.picasso.Picasso
import app.ui.recycler.ItemDelegate
import app.onboarding2.OnboardingStoriesPresenter
import app.settings.AppPreferences

class OnboardingStoriesComponentImpl(
    private val picasso: Picasso,
    private val presenter: OnboardingStoriesPresenter,
    private val appPrefs: AppPreferences
) : ItemDelegate.ViewHolderFactory {

    override fun create(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        itemClickListener: ItemClickListener
    ): ItemDelegate {
        // Not attached to the parent here, because the RecyclerView adds the row view itself.
        val view = layoutInflater.inflate(
            R.layout.item_onboarding_stories,
            parent,
            false
        )
        return StoriesViewHolder(view, itemClickListener, picasso, presenter, appPrefs)
    }

}
