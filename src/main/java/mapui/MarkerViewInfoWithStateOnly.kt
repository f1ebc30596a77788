/*
 * Marker info that carries only a state, with value semantics written by hand.
 */
package mapui

class MarkerViewInfoWithStateOnly(private val state: MarkerViewState) :
    MarkerViewInfo(state) {
    /**
     * Equality and hash use only the state, so instances with equal states match as map or set
     * keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkerViewInfoWithStateOnly) return false
        return state == other.state
    }

    override fun hashCode(): Int {
        return state.hashCode()
    }

    override fun toString(): String {
        return "MarkerViewInfoWithStateOnly(state=$state)"
    }
}
