/*
 * List item with default order 2 and a constant identifier.
 */
package app.items

import list.ListItem

data class SubtitleItem(
    override val order: Int = 2,
    override val id: String = ID
) : ListItem {

    companion object {
        const val ID = "subtitle_item"
    }
}
