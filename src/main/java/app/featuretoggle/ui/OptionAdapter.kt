/*
 * Feeds the enum spinner. Each Item pairs a display name with its enum constant, or with null for
 * an entry that has none, and is drawn as a plain TextView.
 */
package app.featuretoggle.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import ui.dimens.Dimens

class OptionAdapter(private val items: List<Item>) : BaseAdapter() {

    override fun getCount() = items.size
    override fun getItem(index: Int): Any = items[index]
    override fun getItemId(index: Int) = index.toLong()

    override fun getView(index: Int, cachedView: View?, parent: ViewGroup): View {
        val item = items[index]
        // A recycled view is reused as a TextView, and a new one gets 16dp padding on every side
        // and light gray text.
        val view = cachedView as TextView? ?: TextView(parent.context).apply {
            val vertical = Dimens.dpToPx(16f)
            val horizontal = Dimens.dpToPx(16f)
            this.setPadding(horizontal, vertical, horizontal, vertical)
            this.setTextColor(Color.LTGRAY)
        }

        view.text = item.name
        return view
    }

    data class Item(val name: String, val enum: Enum<*>?)
}
