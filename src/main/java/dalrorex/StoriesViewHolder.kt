/*
 * Hosts a nested list of story previews inside one row of an outer list. The row's root view is
 * the inner RecyclerView, which StoryPreviewAdapter fills. The presenter is attached while the row
 * is selected and detached when it is unselected. A tap on a preview is forwarded to the presenter
 * to mark that story watched. bind2 leaves the row unchanged.
 */
package dalrorex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.recycler.ItemClickListener
import com.squareup.picasso.Picasso
import app.ui.recycler.BaseItemViewHolder
import app.order3.OrderedItem
import app.onboarding2.OnboardingStoriesPresenter
import app.settings.AppPreferences
import app.core3.DisplayUtils

class StoriesViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
    picasso: Picasso,
    private val presenter: OnboardingStoriesPresenter,
    appPrefs: AppPreferences
) : BaseItemViewHolder(view, itemClickListener), OnboardingStoriesView {

    /**
     * viewType returns this value, so changing it changes the view type of this row.
     */
    private val itemsCount = 10
    /**
     * The inflated row root is itself the inner RecyclerView, so any other root throws on this
     * cast.
     */
    private val recyclerView = view as RecyclerView
    /**
     * A tap on a preview passes its value to the presenter, which marks that story watched.
     */
    private val adapter = StoryPreviewAdapter(picasso, { index -> presenter.markStoryWatched(index) }, appPrefs)

    init {
        with(recyclerView) {
            adapter = this@StoriesViewHolder.adapter
            // Disabled so the inner list takes no part in nested scrolling with the outer list.
            isNestedScrollingEnabled = false
            addItemDecoration(StorySpacingDecoration(ITEM_SPACING))
        }
    }

    override fun bind2(listItem: OrderedItem) {

    }

    override fun onSelected() {
        // The presenter is attached only while the row is selected, and always with no saved
        // state.
        presenter.attachView(this, null)
    }

    override fun onUnselected() {
        presenter.detachView(this)
    }

    override val viewType: Int get() = itemsCount


    private companion object {

        /**
         * 12dp, converted to pixels once and used as the gap between previews.
         */
        private val ITEM_SPACING = DisplayUtils.dpToPx(12f)

    }

}
