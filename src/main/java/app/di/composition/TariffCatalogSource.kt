/*
 * A read-only source that exposes the current tariff card list as a state flow.
 */
package app.di.composition

import kotlinx.coroutines.flow.StateFlow
import rating.card.OptionCard

interface TariffCatalogSource {
    val tariffs: StateFlow<List<OptionCard>>
}
