package app.lazy

/**
 * Makes the lazily computed values the chat message holders read through `.value`.
 */
object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
