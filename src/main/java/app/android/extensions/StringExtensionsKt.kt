/*
 * Null-safe helpers run a block only on non-empty text, and a filter keeps only digit characters.
 */
package app.android.extensions

fun StringBuilder?.ifNotEmpty(block: (value: StringBuilder) -> Unit) {
    if (this?.isNotEmpty() == true) {
        block(this)
    }
}

fun String?.ifNotEmpty(block: (value: String) -> Unit) {
    if (this?.isNotEmpty() == true) {
        block(this)
    }
}

/**
 * Uses isDigit, which also accepts non-ASCII digits; for example, "a1-2" gives "12".
 */
fun String.digitsOnly(): String {
    val digits = StringBuilder()

    toCharArray().forEach { character ->
        if (character.isDigit()) {
            digits.append(character)
        }
    }

    return digits.toString()
}
