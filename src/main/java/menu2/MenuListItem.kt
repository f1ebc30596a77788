package menu2

import menu.item.ListItem

/** One entry of the menu sheet: the row to show and the menu item it opens. */
data class MenuListItem(val item: ListItem, val type: MenuItem2)
