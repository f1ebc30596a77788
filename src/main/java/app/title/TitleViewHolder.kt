/*
 * Recycler view holder showing a title; it attaches to the shared RatingTitleView presenter while
 * selected and detaches when unselected, so the presenter fills the text through setTitle.
 */
package app.title

import android.view.View
import app.databinding.AltTextViewBinding
import app.order3.OrderedItem
import app.services.factory.RatingTitleView
import app.ui.recycler.BaseItemViewHolder
import app.ui.recycler.ItemClickListener

class TitleViewHolder(
	view: View,
	itemClickListener: ItemClickListener,
	private val presenter: RatingTitleView,
) : BaseItemViewHolder(view, itemClickListener), TitleView {

	/**
	 * Returned as viewType for every instance.
	 */
	private val titleViewType = 14

	private val binding = AltTextViewBinding.bind(view)

	/**
	 * Binding is a no-op; the text arrives only from the attached presenter.
	 */
	override fun bind2(listItem: OrderedItem) {}

	override fun onSelected() {
		presenter.attachView(this, null)
	}

	override fun onUnselected() {
		presenter.detachView(this)
	}

	override fun setTitle(text: CharSequence) {
		binding.textView.text = text
	}

	override val viewType get() = titleViewType
}
