/*
 * Immutable pair of float coordinates with value equality and matching hash; the factory's
 * center() gives (0.5, 0.5).
 */
package app.ui.geometry

class Anchor(
    val x: Float,
    val y: Float
) {

    companion object Factory {

        fun center(): Anchor {
            return Anchor(.5f, .5f)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Anchor) return false

        // Float.compareTo makes NaN equal itself and keeps 0.0f and -0.0f apart, matching
        // Float.hashCode below.
        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        return result
    }

    override fun toString(): String {
        return "Anchor(x=$x, y=$y)"
    }


}
