package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ReadOnlyItemBinding
import featuretoggle.FeatureToggles

/**
 * A special factory for read-only feature toggles which value type is not in the set of [FeatureToggleItemFactory].
 */
internal object FeatureToggleReadOnlyItemFactory : FeatureToggleItemFactory<Any>(Any::class) {
    /**
     * Any value type that has no editable factory falls back to this factory through getFactory.
     */
    override fun createViewHolder(
        featureToggle: FeatureToggles,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemViewHolder<Any> = ReadOnlyItemBinding
        .inflate(inflater, parent, false)
        .let { FeatureToggleReadOnlyViewHolder(featureToggle, it) }
}
