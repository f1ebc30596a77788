/*
 * Recent-list entry that wraps a single favorite order entity.
 */
package app.recent

import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity

class FavoriteOrderRecentItem(
    val order: FavoriteOrderEntity
) : RecentItem()
