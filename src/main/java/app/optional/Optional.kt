package app.optional

// Wraps a value that may be null so it can still be carried by a stream
internal data class Optional<T>(val value: T?) {
    /**
     * Empty companion lets other files add factory extensions on Optional.
     */
    companion object
}
