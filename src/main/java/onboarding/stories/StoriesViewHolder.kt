/*
 * Holds the stories strip as one row of an outer list, its root view being a nested RecyclerView
 * with a StoryPreviewAdapter. A tap on a preview goes to the shared presenter as a story id. The
 * presenter is attached when the row attaches and detached when it leaves, and bind ignores the
 * list item.
 */
package onboarding.stories

import dalrorex.StorySpacingDecoration as ItemSpacingDecoration
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ScreenUtils
import app.settings.AppPreferences
import com.squareup.picasso.Picasso
import onboarding.stories2.StoryPreviewPresenter
import ui.recycler.BaseViewHolder
import list.ListItem
import ui.recycler.ViewHolderCallback

/** Слайдер-лента со сторис */
internal class StoriesViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    picasso: Picasso,
    private val presenter: StoryPreviewPresenter,
    appPrefs: AppPreferences
) :
    StoriesView,
    BaseViewHolder(view, itemClickListener) {

    private val maxVisibleItems = 10
    /**
     * The row layout's root must be a RecyclerView, or this cast throws.
     */
    private val recyclerView = view as RecyclerView
    private val adapter = StoryPreviewAdapter(picasso, { presenter.onStoryClicked(it) }, appPrefs)

    init {
        recyclerView.adapter = adapter
        // Keeps the strip from feeding nested scroll events to the enclosing scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(ItemSpacingDecoration(itemSpacing))
    }

    override val viewType: Int get() = maxVisibleItems

    override fun onAttached() {
        presenter.attachView(this, null)
    }

    override fun onDetached() {
        presenter.detachView(this)
    }

    override fun bind(listItem: ListItem) {
        //no op
    }

    companion object {
        /**
         * Converted once, when the companion object is first initialized.
         */
        private val itemSpacing = ScreenUtils.dpToPx(12f)
    }
}
