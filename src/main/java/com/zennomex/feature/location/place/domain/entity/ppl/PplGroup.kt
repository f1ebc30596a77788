/*
 * Describes one node of a ppl tree: its id, titles, position, optional address, type and level,
 * along with nested child groups and an optional parent id.
 */
package com.zennomex.feature.location.place.domain.entity.ppl

import com.zennomex.feature.location.place.api.response.PplType
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

data class PplGroup(
    val pplId: String,
    val title: String?,
    val subTitle: String?,
    val location: LatLng,
    val place: AddressEntity?,
    val pplType: PplType,
    val level: Int,
    val children: List<PplGroup>,
    val parentPplId: String?,
) {
    fun hasChildren(): Boolean {
        return children.isNotEmpty()
    }
}
