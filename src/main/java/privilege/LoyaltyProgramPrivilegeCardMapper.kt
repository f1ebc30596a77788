/*
 * Flattens privilege sections into one list of display items, adding a title item for each section
 * followed by one card item per card in that section, with every card field copied unchanged.
 */
package privilege

import app.privilege.PrivilegeCardItem
import app.privilege.PrivilegeItem
import app.privilege.TitlePrivilegeItem
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.PrivilegeSection

class LoyaltyProgramPrivilegeCardMapper {

    fun toItems(privilegeSections: List<PrivilegeSection>): List<PrivilegeItem> {
        val privilegeItems = mutableListOf<PrivilegeItem>()

        // Input order is kept: sections A with two cards and B with none yield Title A, Card,
        // Card, Title B; a section without cards still adds its title, and empty input gives an
        // empty list.
        privilegeSections.forEach { privilegeSection ->
            privilegeItems.add(TitlePrivilegeItem(title = privilegeSection.title))

            privilegeSection.cards.forEach { privilege ->
                privilegeItems.add(
                    PrivilegeCardItem(
                        type = privilege.type,
                        title = privilege.title,
                        subtitle = privilege.subtitle,
                        backgroundColor = privilege.backgroundColor,
                        image = privilege.image,
                        tags = privilege.tags,
                        showActionButton = privilege.showActionButton,
                        actionButtonText = privilege.actionButtonText,
                        actionButtonProgressVisible = privilege.actionButtonProgressVisible
                    )
                )
            }
        }

        return privilegeItems
    }

}
