/*
 * Builds subtitle row holders for the delegate adapter, all sharing the one presenter given to
 * this factory.
 */
package io

import android.view.LayoutInflater
import android.view.ViewGroup
import app.order.subtitle.OrderSubtitleContract
import com.zennomex.R
import ui.recycler.DelegateAdapterItem
import ui.recycler.DelegateAdapterItem.ViewHolderFactory
import ui.recycler.ViewHolderCallback

public class SubtitleViewHolderFactory constructor(
	private val presenter: OrderSubtitleContract
) :
	ViewHolderFactory {
	/**
	 * Inflates with attachToRoot false so parent only supplies layout params and the list adds the
	 * row itself.
	 */
	override fun create(
		layoutInflater: LayoutInflater,
		parent: ViewGroup,
		itemClickListener: ViewHolderCallback
	): DelegateAdapterItem =
		SubtitleViewHolder(
			view = layoutInflater.inflate(
				R.layout.item_subtitle,
				parent,
				false
			),
			itemClickListener = itemClickListener,
			presenter = presenter
		)
}
