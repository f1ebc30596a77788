package strings

/**
 * Text checks that the views and map bubbles use to hide empty labels.
 */
object StringUtils {

    /** True when the text is empty or holds only whitespace. */
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()
}
