/*
 * Wraps a favorite order entity as a row item beside address rows.
 */
package app.addresses

import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity

internal class FavoriteOrderItem(val order: FavoriteOrderEntity) : RowItem()
