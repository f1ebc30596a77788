/*
 * Failure variant of Result2 that carries a throwable and prints its message.
 */
package result

class ErrorResult<out T>(
    private val what: Throwable
) : Result2<T>() {

    fun getCause(): Throwable {
        return what
    }

    override fun toString(): String {
        return "Error " + what.message
    }
}
