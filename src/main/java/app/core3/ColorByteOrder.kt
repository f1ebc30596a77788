package app.core3

// Position of the alpha byte in a hex color string
enum class ColorByteOrder {
    /**
     * Alpha comes last, as in #rrggbbaa.
     */
    RGBA, // rgba
    /**
     * Alpha comes first, as in #aarrggbb, the form Color.parseColor reads.
     */
    ARGB // argb
}
