/*
 * Offset, blur radius and color of one shadow, compared by value.
 */
package shadow

data class CustomShadowParams(val dX: Float, val dY: Float, val radius: Float, val shadowColor: Int) {
    companion object {
    }
}
