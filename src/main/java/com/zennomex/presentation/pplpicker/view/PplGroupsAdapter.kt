/*
 * Adapter that shows pick-up point groups as plain text rows. setItems replaces every row.
 * findPosition and getGroup convert between a group and its adapter position.
 */
package com.zennomex.presentation.pplpicker.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.feature.location.place.domain.entity.ppl.PplGroup

/** The picker's rows: one label a pick-up point group, its title. */
class PplGroupsAdapter : RecyclerView.Adapter<PplGroupsAdapter.LabelHolder>() {

    /**
     * setItems copies the elements in here, so later changes to the caller's list do not change
     * the rows.
     */
    private val groups = mutableListOf<PplGroup>()

    fun setItems(items: List<PplGroup>) {
        groups.clear()
        groups.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Groups are matched by pplId. With duplicates, the first match wins. If no group matches, the
     * result is NO_POSITION.
     */
    fun findPosition(group: PplGroup): Int = groups.indexOfFirst { it.pplId == group.pplId }
        .takeIf { it >= 0 } ?: RecyclerView.NO_POSITION

    /**
     * An out-of-range position returns null instead of throwing.
     */
    fun getGroup(position: Int): PplGroup? = groups.getOrNull(position)

    /**
     * The layout's root must be a TextView, or this cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LabelHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.layout_ppl_label, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: LabelHolder, position: Int) {
        holder.label.text = groups[position].title
    }

    override fun getItemCount() = groups.size

    class LabelHolder(val label: TextView) : RecyclerView.ViewHolder(label)
}
