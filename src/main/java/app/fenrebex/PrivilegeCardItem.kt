/*
 * Immutable data for one privilege card, usable wherever a PrivilegeItem is expected, holding
 * cashback type, texts, color, optional image, tags and action button state.
 */
package app.fenrebex

import loyaltyprogram.CashbackType
import tgf.core.repository.common.entity.ImageUrlWrapper
import app.privilege.PrivilegeItem as CardItem

data class PrivilegeCardItem(
    val type: CashbackType,

    val title: String,
    val subtitle: String,
    val backgroundColor: Int,
    val image: ImageUrlWrapper?,
    val tags: List<String>,

    val showActionButton: Boolean,
    val actionButtonText: String?,
    val actionButtonProgressVisible: Boolean

) : CardItem
