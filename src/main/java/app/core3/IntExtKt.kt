/*
 * Returns true only for exactly 1.
 */
package app.core3

fun Int.isOne(): Boolean {
    return this == 1
}
