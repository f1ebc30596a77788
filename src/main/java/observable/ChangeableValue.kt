/*
 * Pairs a value with a changed flag; ifChanged runs its block only when set.
 */
package observable

class ChangeableValue<T>(
    val value: T,
    val isChanged: Boolean
) {
    inline fun ifChanged(block: (T) -> Unit) {
        if (isChanged) {
            block(value)
        }
    }
}
