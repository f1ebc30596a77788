/*
 * Lists tip amounts as price items formatted for one city and keeps at most one selected. setCity
 * loads the amounts and resets the selection to -1, meaning none. A click moves the selection,
 * reports the new position to TipListener, then rebinds the old and new rows so only one shows as
 * selected. setCity and setSelectedPosition do not notify the RecyclerView themselves.
 */
package rating3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import app.core.price.PriceFormatter
import java.util.ArrayList

class TipsAdapter(
    private val listener: TipListener,
    private val priceFormat: PriceFormatter
) : RecyclerView.Adapter<TipsAdapter.TipViewHolder>() {

    interface TipListener {
        fun onTipClicked(position: Int)
    }

    /**
     * Stays -1 until setCity runs and is passed to formatPriceForCity for every bound row.
     */
    private var cityId: Int = -1
    private val tips = ArrayList<Int>()
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder =
        TipViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tips, parent, false))

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        val value = tips[position]
        // The selected look comes from the item view's selected state, so the layout's state-based
        // drawables decide how it appears.
        holder.itemView.isSelected = position == selectedPosition
        holder.text.text = priceFormat.formatPriceForCity(value, cityId)
    }

    override fun getItemCount(): Int = tips.size

    fun setCity(cityId: Int, data: List<Int>) {
        this.cityId = cityId
        tips.clear()
        tips.addAll(data)
        selectedPosition = -1
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    inner class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        val text: TextView = itemView.findViewById(R.id.text)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return

            // Example: with row 1 selected, tapping row 3 rebinds rows 1 and 3. Tapping the
            // selected row again keeps it selected and rebinds it twice.
            val prevPosition = selectedPosition
            selectedPosition = position
            listener.onTipClicked(selectedPosition)
            if (prevPosition != -1) {
                notifyItemChanged(prevPosition)
            }
            notifyItemChanged(selectedPosition)
        }
    }
}
