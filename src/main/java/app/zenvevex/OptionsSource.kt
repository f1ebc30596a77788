/*
 * Supplies the marketplace item list as an observable StateFlow.
 */
package app.zenvevex

import kotlinx.coroutines.flow.StateFlow
import marketplace.MarketPlaceItemEntity

interface OptionsSource {

    fun getOptions(): StateFlow<List<MarketPlaceItemEntity>>
}
