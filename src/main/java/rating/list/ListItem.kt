package rating.list

/**
 * An item of the rating list; [id] tells items apart.
 */
interface ListItem {
    val id: String
}
