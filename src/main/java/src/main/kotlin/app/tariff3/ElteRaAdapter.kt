/*
 * RecyclerView adapter for the tariff rows. It keeps the row data, the set of checked tariff ids
 * and a shared demand-status flag. Each setter replaces its state and redraws every row.
 */
package app.tariff3

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core3.ResourceProvider
import app.tariff.fastest.TariffInFastestViewData
import app.tariff3.res.Layouts
import app.ui.util.inflateViewAttached
import app.util.setAll
import java.util.ArrayList
import java.util.HashSet

class FastestTariffAdapter(
    private val fastestTariffClickListener: FastestTariffClickListener,
    private val resourceUtils: ResourceProvider,
    private val isPinEtaEnabled: Boolean
) : RecyclerView.Adapter<FastestTariffViewHolder>() {

    private val tariffs = ArrayList<TariffInFastestViewData>()
    /**
     * Membership is tested by tariff id for each bound row. An id that is not in the current list
     * simply matches no row.
     */
    private var selectedIds = emptySet<Int>()
    private var hasCommonDemandStatus = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FastestTariffViewHolder {
        return FastestTariffViewHolder(
            parent.inflateViewAttached(Layouts.elteRaItem, false),
            fastestTariffClickListener = fastestTariffClickListener,
            resourceUtils = resourceUtils,
            isPinEtaEnabled = isPinEtaEnabled
        )
    }

    override fun getItemCount(): Int = tariffs.size

    override fun onBindViewHolder(holder: FastestTariffViewHolder, position: Int) {
        val tariff = tariffs[position]
        // The checked state comes from the id set, not from the row data, so selection survives a
        // later setTariffs call.
        holder.bind(tariff, selectedIds.contains(tariff.tariff.id), hasCommonDemandStatus)
    }

    fun setTariffs(data: List<TariffInFastestViewData>, hasCommonDemandStatus: Boolean) {
        tariffs.setAll(data)
        this.hasCommonDemandStatus = hasCommonDemandStatus
        // There is no per-item diffing: every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setSelectedIds(selected: Set<Int>) {
        // The caller's set is copied, so changing it afterwards does not affect the rows until the
        // next call.
        selectedIds = HashSet(selected)
        notifyDataSetChanged()
    }

}
