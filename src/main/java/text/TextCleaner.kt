/*
 * Trims the text, then collapses runs of two or more newlines into one: "  a\n\n\nb " becomes
 * "a\nb".
 */
package text

object TextCleaner {
    fun normalize(text: String): String {
        return text.trim().replace("\\n{2,}".toRegex(), "\n")
    }
}
