/*
 * Supplies enum toggle rows: it inflates the enum toggle layout and hands it, with the store, to
 * an EnumToggleViewHolder, which fills a spinner.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feature.toggle.FeatureToggleStore
import app.featuretoggle.databinding.EnumToggleBinding

object EnumToggleFactory : FeatureItemType<Enum<*>>(Enum::class) {
    override fun createViewHolder(featureToggle: FeatureToggleStore,
                                  inflater: LayoutInflater,
                                  parent: ViewGroup): ToggleViewHolder<Enum<*>> {
        val binding = EnumToggleBinding.inflate(inflater, parent, false)
        return EnumToggleViewHolder(featureToggle, binding)
    }
}
