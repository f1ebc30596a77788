/*
 * Maps a record's value class to an integer view type and back, so each list row gets a
 * view-holder factory for its value type. A class without a registered factory yields -1, and
 * getFactory resolves -1 to the read-only factory.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import featuretoggle.FeatureToggles
import kotlin.reflect.KClass

internal sealed class FeatureToggleItemFactory<T : Any>(private val itemClass: KClass<T>) {

    abstract fun createViewHolder(
        featureToggle: FeatureToggles,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemViewHolder<T>

    companion object {
        private val factories = arrayOf(
            BooleanToggleFactory,
            EnumToggleFactory,
            IntToggleFactory,
            FeatureToggleTextItemFactory,
        )

        // A factory's position in the factories array is its view type, so reordering the array
        // renumbers every type.
        private val typeIndexMap = factories.mapIndexed { index, factory -> factory.itemClass to index }.toMap()

        fun getFactory(itemType: Int): FeatureToggleItemFactory<*> {
            return if (itemType in factories.indices) factories[itemType] else FeatureToggleReadOnlyItemFactory
        }

        fun getItemType(item: ItemRecord<*>): Int {
            return typeIndexMap.getOrElse(item.valueType) { -1 }
        }
    }
}
