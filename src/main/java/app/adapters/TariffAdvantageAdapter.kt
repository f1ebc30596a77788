/*
 * Lists tariff advantage cards, each with a title, a description and a nested horizontal row of
 * icons. The colour parser, resource provider and dark-theme flag are not used here directly. They
 * are passed unchanged to a new TariffCardIconAdapter for each bound card, which does the
 * colouring.
 */
package app.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ColorParser
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.TariffCard
import android.view.View

class TariffAdvantageAdapter(
        private val cardList: List<TariffCard>,
        private val colorUtils: ColorParser,
        private val resourceUtils: ResourceProvider,
        private val isDarkThemeEnabled: Boolean
) : RecyclerView.Adapter<TariffAdvantageAdapter.TariffAdvantageViewHolder>() {

    override fun onBindViewHolder(viewHolder: TariffAdvantageViewHolder, position: Int) {
        viewHolder.bind(cardList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffAdvantageViewHolder {
        return TariffAdvantageViewHolder(parent.inflateLayoutAttached(R.layout.item_tariff_advantage_card))
    }

    override fun getItemCount() = cardList.size

    /**
     * Inner so it can read the outer adapter's parser, provider and theme flag.
     */
    inner class TariffAdvantageViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {

        /**
         * The horizontal layout manager is set once when the holder is created and stays with
         * recycled holders. Binding only swaps the adapter.
         */
        private val icons: RecyclerView = cardView.findViewById<RecyclerView>(R.id.tariff_advantage_icons)
                .apply {
                    layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                }
        private val title: TextView = cardView.findViewById(R.id.tariff_advantage_title)
        private val description: TextView = cardView.findViewById(R.id.tariff_advantage_description)

        fun bind(tariffCard: TariffCard) {
            // A new icon adapter is created on each bind, replacing whatever icons a recycled card
            // showed before.
            icons.adapter = TariffCardIconAdapter(tariffCard.icons, colorUtils, resourceUtils, isDarkThemeEnabled)
            title.text = tariffCard.title
            description.text = tariffCard.description
        }
    }
}
