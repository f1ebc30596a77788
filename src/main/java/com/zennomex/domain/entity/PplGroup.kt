package com.zennomex.domain.entity

import com.zennomex.api.entities.ppl.PplType
import tgf.core.common.map.LatLng

/**
 * Группа пунктов подачи.
 *
 * Собранные в иерархию экземпляры [PplGroup] (через [children] и [parentPplId])
 * отображают вложенность пунктов подачи друг в друга.
 */
data class PplGroup(
    val pplId: String,
    val title: String?,
    val subTitle: String?,
    val location: LatLng,
    val place: PlaceObject?,
    val pplType: PplType,
    val level: Int,
    val children: List<PplGroup>,
    val parentPplId: String?
) {

    /**
     * A group without children is a leaf of the pickup-point hierarchy.
     */
    fun hasChildren(): Boolean = children.isNotEmpty()

}
