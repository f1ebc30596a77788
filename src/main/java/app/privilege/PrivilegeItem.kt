package app.privilege

/**
 * A row of the loyalty level's privilege list: a section title (TitlePrivilegeItem) or a
 * privilege card (PrivilegeCardItem).
 */
interface PrivilegeItem
