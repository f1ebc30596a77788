/*
 * List item whose order must be supplied; identifier is constant.
 */
package app.items

import list.ListItem

data class TipsItem(
    override val order: Int,
    override val id: String = ID
) : ListItem {

    companion object {
        const val ID = "tips_item"
    }
}
