package list

/**
 * An item of a list screen: [id] tells items apart, [order] places them in the list.
 */
interface ListItem {
    val id: String
    val order: Int
}
