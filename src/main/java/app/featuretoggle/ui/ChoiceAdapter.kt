/*
 * Shows a list of Items as plain text rows, one per item, padded by 16 dp on every side and drawn
 * in light gray.
 */
package app.featuretoggle.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.core.resources.ScreenUtils.dpToPx

internal class ChoiceAdapter(private val items: List<Item>) : BaseAdapter() {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(index: Int): Any {
        return items[index]
    }

    /**
     * The position doubles as the id, so an id identifies a row only while the list stays
     * unchanged.
     */
    override fun getItemId(index: Int): Long {
        return index.toLong()
    }

    override fun getView(index: Int, cachedView: View?, parent: ViewGroup): View {
        val item = items[index]
        // A recycled view is reused as it is, since it was styled when first created; only new
        // TextViews get padding and color here.
        val view = cachedView as TextView? ?: TextView(parent.context).also { it ->
            val verticalPadding = dpToPx(16f)
            val horizontalPadding = dpToPx(16f)
            it.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            it.setTextColor(Color.LTGRAY)
        }
        view.text = item.name
        return view
    }

    /**
     * Only name is displayed by this adapter; enum may be null.
     */
    internal data class Item(val name: String, val enum: Enum<*>?)
}
