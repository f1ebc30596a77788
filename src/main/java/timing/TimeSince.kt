package timing

/** Time elapsed since a moment of System.currentTimeMillis(). */
object TimeSince {
    fun elapsedMillis(sinceMillis: Long): Long = System.currentTimeMillis() - sinceMillis
}
