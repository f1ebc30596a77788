/*
 * Chooses a row kind for each toggle and builds its holder. Each entry's position in types serves
 * as its numeric index, found from a value class through typeIndexMap. Any index outside the
 * array, such as the -1 that indexOfType returns for an unmapped class, resolves to
 * ObjectItemType.
 */
package app.featuretoggle.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feature.toggle.FeatureToggleStore
import kotlin.reflect.KClass

sealed class FeatureItemType<T : Any>(private val itemClass: KClass<T>) {
    abstract fun createViewHolder(
        featureToggle: FeatureToggleStore,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ToggleViewHolder<T>

    companion object {
        private val types = arrayOf(BooleanToggleFactory, EnumToggleFactory, IntToggleFactory, StringItemType)

        private val typeIndexMap = types
            .mapIndexed { index, itemType -> itemType.itemClass to index }
            .toMap()

        fun getTypeAt(index: Int): FeatureItemType<out Any> =
            if (index in types.indices) types[index] else ObjectItemType

        fun indexOfType(item: FeatureToggleItem<*>): Int {
            val kClass = item.valueClass
            return typeIndexMap[kClass] ?: -1
        }
    }
}
