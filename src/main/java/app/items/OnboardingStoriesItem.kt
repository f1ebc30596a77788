/*
 * A list row with no constructor parameters whose order, starting at 0, and id are vars assigned
 * after creation; equals and hashCode read their current values on each call, so results follow
 * the latest assignment.
 */
package app.items

import list.ListItem

class OnboardingStoriesItem : ListItem {

    override var order = 0
    override var id: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnboardingStoriesItem) return false

        if (order != other.order) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = order.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "OnboardingStoriesItem(" +
                "order=$order, " +
                "id=$id" +
                ")"
    }
}
