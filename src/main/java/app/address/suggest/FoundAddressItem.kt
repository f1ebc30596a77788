package app.address.suggest

import com.zennomex.core.address.domain.entity.HighlightRange as TextRange
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

/**
 * Found Address implementation.
 *
 * PROPERTIES:
 * - query: search query
 * - address: address entity
 * - type: item type
 * - titleHighlightRanges: match ranges for address title in search results
 * - subtitleHighlightRanges: match ranges for address subtitle
 */
public class FoundAddressItem(
    private val query: String,
    public val address: AddressEntity,
    private val type: AddressItem.AddressType,
    addressKind: AddressKind?,
    public val titleHighlightRanges: List<TextRange>,
    public val subtitleHighlightRanges: List<TextRange>,
) : AddressItem(
    address.getFullText(),
    address.getDisplayName(),
    type,
    address.distKm,
    addressKind
)
