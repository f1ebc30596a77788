/*
 * Immutable state for the marketplace screen: address suggestions, display cards, raw item
 * entities and the address-field placeholder text.
 */
package app.marketplace

import com.zennomex.designsystem.servicecard.ServiceCardEntity
import com.zennomex.feature.address.smart.domain.entity.SmartAddressEntity
import marketplace.MarketPlaceItemEntity

/**
 * marketPlaceListItems has the type that ServiceCardMapper.toServiceCards returns.
 */
data class MarketPlaceViewState(
            val smartAddresses: List<SmartAddressEntity>,
            val marketPlaceListItems: List<ServiceCardEntity>,
            val marketplaceItems: List<MarketPlaceItemEntity>,
            val addressFieldPlaceholder: String
            )
