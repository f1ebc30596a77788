/*
 * Builds title view holders for the recycler, all sharing the presenter given to the factory.
 */
package app.title

import android.view.LayoutInflater
import android.view.ViewGroup
import app.layout.LayoutIds
import app.services.factory.RatingTitleView
import app.ui.recycler.ItemClickListener
import app.ui.recycler.ItemDelegate

class TitleViewHolderFactory(private val presenter: RatingTitleView) : ItemDelegate.ViewHolderFactory {

	/**
	 * The layout is inflated with its parent's layout params but left unattached.
	 */
	override fun create(layoutInflater: LayoutInflater, parent: ViewGroup, itemClickListener: ItemClickListener): ItemDelegate =
		TitleViewHolder(layoutInflater.inflate(LayoutIds.title, parent, false), itemClickListener, presenter)
}
