/*
 * Helpers that keep only the digit characters of a string and turn a Boolean into 1 or 0.
 */
package app.settings3

fun String.extractDigits(): String = filter { it.isDigit() }
fun Boolean.toInt() = if (this) 1 else 0
