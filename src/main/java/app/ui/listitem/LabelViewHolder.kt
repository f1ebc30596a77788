/*
 * List row showing a text label with a tinted leading icon and an optional subtitle. bind2 casts
 * the item and picks the primary or secondary tint from the theme context. It then tints the icon,
 * sets the text, and shows the subtitle only for a non-blank value.
 */
package app.ui.listitem

import android.view.View
import app.chat.items.CommonElementItem
import app.order3.OrderedItem
import app.theme2.resolvePrimaryTintColor
import app.theme2.resolveSecondaryTintColor
import app.ui.recycler.ItemClickListener
import app.ui.listitem.databinding.ItemLabelBinding
import app.ui.recycler.ItemDelegate
import app.ui.util.DrawableUtils
import app.ui.util.requireThemeContext
import app.ui.util.setVisible

class LabelViewHolder(
    view: View,
    itemClickListener: ItemClickListener
) : ItemDelegate(view, itemClickListener) {

    override val viewType = 0

    private val binding = ItemLabelBinding.bind(view)

    override fun bind2(listItem: OrderedItem) {
        listItem as CommonElementItem
        val textView = binding.label
        val color = if (listItem.isPrimaryIconTint) {
            resolvePrimaryTintColor(textView.requireThemeContext())
        } else {
            resolveSecondaryTintColor(textView.requireThemeContext())
        }
        // If DrawableUtils returns null, no tint is applied and the label gets no left icon.
        val drawable = DrawableUtils.getDrawable(textView.context, listItem.iconRes)?.apply {
            setTint(color)
        }
        textView.setText(listItem.textResId)
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        binding.subtitle.run {
            // Visibility is reset on every bind, so a recycled row hides a subtitle left over from
            // an earlier item. For a null or blank value the view is hidden and its text left
            // unchanged.
            setVisible(!listItem.value.isNullOrBlank())
            listItem.value
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    text = it
                }
        }
    }
}
