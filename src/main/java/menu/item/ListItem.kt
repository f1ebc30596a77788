package menu.item

/** A row of the menu sheet's list (MenuButtonListItem is the button row). */
interface ListItem
