/*
 * Wraps an AddressEntity as a search list row. Its title, subtitle and distance come from the
 * address, and it keeps separate highlight ranges for the title and subtitle text.
 */
package app.search

import app.search.SearchItem.AddressSuggestType


import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

class AddressSearchItem(
        private val query: String,
        val address: AddressEntity,
        type: AddressSuggestType,
        val addressKind: AddressKind?,
        val titleHighlightRanges: List<IntRange>,
        val subtitleHighlightRanges: List<IntRange>
) : SearchItem() {

    /**
     * Stored once at construction, so later changes to the entity do not update the row.
     */
    override val title: String? = address.getDisplayName()

    override val subtitle: String? = address.getFullText()

    override val distanceKm: Double? = address.distKm

    override val type: AddressSuggestType = type

}
