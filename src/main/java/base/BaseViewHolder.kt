package base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row's holder that shows one item of type T. The promo code and privilege adapters bind
 * each row through bind(item) from onBindViewHolder.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)
}
