// Stand-in for the 3D arrow engine's colour (not in the tree): red, green, blue, alpha, each 0..255.
package colors

data class ArrowColor(val red: Int, val green: Int, val blue: Int, val alpha: Int) {
    fun toArgb(): Int = (alpha shl 24) or (red shl 16) or (green shl 8) or blue
}
