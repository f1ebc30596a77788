/*
 * Base for adapters that claim items through matches and fill, in bindItem, a binding made by the
 * stored inflater.
 */
package app.lifecycle.flow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class ViewBindingAdapter<I, VB : ViewBinding>(
    viewBindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
) {
    val inflater = viewBindingInflater
    abstract fun matches(item: I): Boolean
    abstract fun provideLayoutId(item: I): Int?
    abstract fun bindItem(binding: VB, item: I)
}
