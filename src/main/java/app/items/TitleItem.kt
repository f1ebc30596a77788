/*
 * List item placed first by default (order 0), constant identifier.
 */
package app.items

import list.ListItem

data class TitleItem(
    override val order: Int = 0,
    override val id: String = ID
) : ListItem {

    companion object {
        const val ID = "title_item"
    }
}
