/*
 * Flattens sections into one list for PrivilegeAdapter: each section adds a title item followed by
 * one card item per card, passing each listed card field through as is. Example: sections with 2
 * and 0 cards give title, card, card, title, four items in section order. An empty section list
 * yields an empty list.
 */
package app.privilege.ui

import app.fenrebex.CardItem
import app.fenrebex.PrivilegeCardItem
import privilegeitems.TitlePrivilegeItem
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.PrivilegeCard
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.PrivilegeSection

class PrivilegeItemMapper {
    fun toPrivilegeItems(privilegeSections: List<PrivilegeSection>): List<CardItem> =
        ArrayList<CardItem>().also { result ->
            privilegeSections.forEach { privilegeSection ->
                result += TitlePrivilegeItem(privilegeSection.title)
                // Cards keep the order they have within their section.
                privilegeSection.cards.forEach { privilegeCard: PrivilegeCard ->
                    result += PrivilegeCardItem(
                        title = privilegeCard.title,
                        subtitle = privilegeCard.subtitle,
                        tags = privilegeCard.tags,
                        showActionButton = privilegeCard.showActionButton,
                        actionButtonText = privilegeCard.actionButtonText,
                        actionButtonProgressVisible = privilegeCard.actionButtonProgressVisible,
                        image = privilegeCard.image,
                        backgroundColor = privilegeCard.backgroundColor,
                        actionId = privilegeCard.actionId
                    )
                }
            }
        }
}
