package app.rating.changed

/**
 * Класс-обёртка.
 * В конструкторе принимает значение и флаг того, поменялось ли это значение.
 *
 * [ifChanged] позволяет выполнить блок только в том случае,
 * если значение поменялось.
 */
class ChangedValue<T>(
    private val value: T,
    private val isChanged: Boolean
) {

    /**
     * Runs block only when isChanged is true, passing the stored value even if it is null.
     */
    fun ifChanged(block: (T) -> Unit) {
        if (isChanged) {
            block(value)
        }
    }
}
