package app.privilege

/**
 * The title row of a privilege section.
 */
data class TitlePrivilegeItem(val title: String) : PrivilegeItem
