/*
 * Maps each DesignToggleProperty, by its list position, to a switch row. Every holder gets the
 * same DesignToggleStore, so all rows read and write one store. The list is fixed at construction,
 * and the row count is its size.
 */
package app.designsystem.debug

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import designsystem.DesignToggleProperty
import designsystem.DesignToggleStore

class DesignToggleAdapter(
    context: Context,
    private val designToggleProperties: List<DesignToggleProperty>,
    private val designToggle: DesignToggleStore
) : RecyclerView.Adapter<DesignToggleViewHolder>() {

    /**
     * The inflater is built once from the constructor context and reused for every new row.
     */
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: DesignToggleViewHolder, position: Int) {
        val item = designToggleProperties[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DesignToggleViewHolder(
        inflater.inflate(R.layout.item_design_toggle, parent, false),
        designToggle
    )

    override fun getItemCount() = designToggleProperties.size
}
