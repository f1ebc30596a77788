/*
 * Shows tariffs in a RecyclerView and marks each row as selected or not. updateData replaces the
 * rows and sets one demand flag for the whole list. updateSelected replaces the set of selected
 * ids. Both then redraw every row, and onBindViewHolder combines the current items, selectedIds
 * and hasCommonDemandStatus when each row is bound, so either update can come first.
 */
package eltera

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import app.util.collections.replaceAll
import layouts.LayoutResources
import tariffs.fastest.TariffInFastestViewData

class FastestTariffAdapter(
    private val fastestTariffClickListener: FastestTariffClickListener,
    private val resourceUtils: ResourceProvider,
    private val isPinEtaEnabled: Boolean
) : RecyclerView.Adapter<FastestTariffViewHolder>() {
    private val items = arrayListOf<TariffInFastestViewData>()
    private var selectedIds: Set<Int> = emptySet()
    private var hasCommonDemandStatus = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FastestTariffViewHolder(
        view = parent.inflateLayoutAttached(LayoutResources.elteRaItem, attachToRoot = false),
        fastestTariffClickListener = fastestTariffClickListener,
        resourceUtils = resourceUtils,
        pinEtaEnabled = isPinEtaEnabled
    )

    override fun onBindViewHolder(holder: FastestTariffViewHolder, position: Int) {
        val tariff = items[position]
        // Example: with selectedIds {3, 7}, a row whose tariff id is 7 binds as selected and a row
        // with id 5 does not.
        val isSelected = tariff.tariff.id in selectedIds
        holder.bind(tariff, isSelected, hasCommonDemandStatus)
    }

    fun updateData(data: List<TariffInFastestViewData>, hasCommonDemandStatus: Boolean) {
        items.replaceAll(data)
        this.hasCommonDemandStatus = hasCommonDemandStatus
        notifyDataSetChanged()
    }

    fun updateSelected(selected: Set<Int>) {
        // toHashSet copies the set, so later changes to the caller's set do not change the
        // selection.
        selectedIds = selected.toHashSet()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
