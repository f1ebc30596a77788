/*
 * Shows tip amounts as a single-select list and formats each price for the current city.
 * updatePrices replaces the amounts and the city together and clears the choice. A tap selects its
 * row, tells the listener the index, then rebinds the old and new rows so only one is marked
 * selected.
 */
package feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import app.device.PriceFormatter

class TipsAdapter(
    private val listener: TipSelectionListener,
    private val priceFormat: PriceFormatter
) : RecyclerView.Adapter<TipsAdapter.TipViewHolder>() {

    private val prices: MutableList<Int> = arrayListOf()
    /**
     * Stays -1 until updatePrices supplies a city; selectedPosition likewise uses -1 for no
     * selection.
     */
    private var cityId: Int = -1
    private var selectedPosition: Int = -1

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        val price = prices[position]
        holder.itemView.isSelected = (position == selectedPosition)
        holder.textView.text = priceFormat.formatPriceForCity(price, cityId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipViewHolder =
        TipViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tips, parent, false)
        )

    override fun getItemCount(): Int = prices.size

    fun updatePrices(cityId: Int, data: List<Int>) {
        this.cityId = cityId
        prices.clear()
        prices.addAll(data)
        selectedPosition = -1
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    inner class TipViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView), View.OnClickListener {
        val textView: TextView = cardView.findViewById(R.id.text)

        init {
            cardView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val currentPosition = adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return

            // Tapping the selected tip again keeps it selected, so a tap can never clear the
            // choice. With row 2 selected, a tap on row 4 rebinds rows 2 and 4.
            val wasSelected = selectedPosition
            this@TipsAdapter.selectedPosition = currentPosition
            listener.onTipSelected(selectedPosition)
            if (wasSelected != -1) notifyItemChanged(wasSelected)
            notifyItemChanged(selectedPosition)
        }

    }

    interface TipSelectionListener {
        fun onTipSelected(position: Int)
    }
}
