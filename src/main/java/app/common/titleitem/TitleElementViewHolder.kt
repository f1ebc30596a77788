/*
 * Renders a list row whose tinted leading icon comes from the bound item, while its title text
 * arrives separately through setTitle, called by the presenter this holder attaches to in
 * onAttached and detaches from in onDetached.
 */
package app.common.titleitem

import android.view.View
import android.widget.TextView
import app.core.view.requireThemeContext
import app.items.CrossPromoDcItem
import app.ordertitle.OrderTitleView
import app.ui.theme.ThemeAttrs
import com.zennomex.R
import app.core.view.DrawableLoader
import ui.recycler.ViewHolderCallback
import list.ListItem
import ui.recycler.BaseViewHolder

class TitleElementViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback,
    private val presenter: OrderTitleView,
) : BaseViewHolder(view, itemClickListener), TitleElementView{

    private val titleView = itemView.findViewById<TextView>(R.id.item_common_element_title)
    override val viewType: Int = 12

    override fun onAttached() {
        presenter.attachView(this, null)
    }


    override fun onDetached() = presenter.detachView(this)


    override fun bind(listItem: ListItem) {
        // Any item other than CrossPromoDcItem throws ClassCastException here; the icon is tinted
        // with the theme's surface colour and placed left of the text.
        val item = listItem as CrossPromoDcItem
        val color = ThemeAttrs.getSurfaceThemeAttr(titleView.requireThemeContext())
        val iconDrawable = DrawableLoader.getDrawable(titleView.context, item.iconRes)
            ?.apply { setTint(color) }

        titleView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null)
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

}
