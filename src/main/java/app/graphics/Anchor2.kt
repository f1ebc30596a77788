/*
 * Holds an anchor point as fractions of an icon's size, so (0.5, 1) is the middle of its bottom
 * edge, and compares anchors by value.
 */
package app.graphics

class Anchor2(
    val x: Float,
    val y: Float,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Anchor2) {
            return false
        }
        // Equality depends only on the two coordinates, so center() equals any Anchor2(0.5f,
        // 0.5f).
        return x.compareTo(other.x) == 0 &&
                y.compareTo(other.y) == 0
    }

    override fun hashCode(): Int {
        return (31 * x.hashCode() + y.hashCode())
    }

    override fun toString(): String {
        return "Anchor(x=" + x + ", y=" + y + ")"
    }

    companion object {
        /**
         * Builds a new instance on each call instead of sharing one.
         */
        fun center(): Anchor2 {
            return Anchor2(0.5f, 0.5f)
        }

        /** A pin's tip: the middle of the icon's bottom edge. */
        fun bottomCenter(): Anchor2 {
            return Anchor2(0.5f, 1f)
        }
    }
}
