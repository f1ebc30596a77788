/*
 * Immutable display data for one privilege card, with an optional image and an optional action
 * button's text and progress state; implements PrivilegeItem.
 */
package app.privilege

import app.loyalty.CashbackType
import tgf.core.repository.common.entity.ImageUrlWrapper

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
) : PrivilegeItem
