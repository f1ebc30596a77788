/*
 * Lists tariff advantage cards, each with a title, a description and its own horizontal row of
 * icons. The outer adapter passes the color parser, the resource provider and the dark-theme flag
 * to an icon adapter for each card, so icon tinting follows the same theme as the cards.
 */
package dalrovan

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.feature.tariffs.domain.entity.TariffCard
import app.ui.util.inflateViewAttached
import app.core3.ColorParser
import app.core3.ResourceProvider

class TariffCardAdapter(private val cardList: List<TariffCard>, private val colorUtils: ColorParser,
                        private val resourceUtils: ResourceProvider, private val isDarkThemeEnabled: Boolean) : RecyclerView.Adapter<TariffCardAdapter.TariffCardViewHolder>() {

    override fun onBindViewHolder(viewHolder: TariffCardViewHolder, position: Int) {
        viewHolder.bind(cardList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffCardViewHolder = TariffCardViewHolder(parent.inflateViewAttached(R.layout.item_tariff_advantage_card))

    override fun getItemCount() = cardList.size

    inner class TariffCardViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        private val iconsList: RecyclerView = cardView.findViewById(R.id.tariff_advantage_icons)
        private val titleView: TextView = cardView.findViewById(R.id.tariff_advantage_title)
        private val descriptionView: TextView = cardView.findViewById(R.id.tariff_advantage_description)

        init {
            // Set once per holder; bind only swaps the adapter, so a recycled card keeps this
            // horizontal layout.
            iconsList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }

        fun bind(tariffCard: TariffCard) {
            // A new icon adapter on every bind replaces the previous card's icons when the holder
            // is reused.
            iconsList.adapter = TariffCardIconAdapter(tariffCard.icons, colorUtils, resourceUtils, isDarkThemeEnabled)
            titleView.text = tariffCard.title
            descriptionView.text = tariffCard.description
        }
    }
}
