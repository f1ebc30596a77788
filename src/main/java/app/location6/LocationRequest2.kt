/*
 * Immutable location request built through a fluent Builder whose setters mutate it and return it,
 * so calls can chain before build copies the current values into a new request.
 */
package app.location6

import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so Builder.build is the only way to create instances.
 */
class LocationRequest private constructor(builder: Builder) {

    /**
     * Values are copied from the builder once, so changing the builder afterwards leaves an
     * already built request unchanged.
     */
    val priority: Int = builder.priority
    val numUpdates: Int = builder.numUpdates
    val interval: Long = builder.interval
    val fastestInterval: Long = builder.fastestInterval

    class Builder {
        var priority = 0
            private set
        var numUpdates = 1
            private set
        /**
         * Defaults when no setter runs: interval 5000 ms, fastest interval 1000 ms, one update,
         * priority 0.
         */
        var interval: Long = TimeUnit.SECONDS.toMillis(5L)
            private set
        var fastestInterval: Long = TimeUnit.SECONDS.toMillis(1L)
            private set

        fun setInterval(interval: Long): Builder {
            this.interval = interval
            return this
        }

        fun setNumUpdates(numUpdates: Int): Builder {
            this.numUpdates = numUpdates
            return this
        }

        fun setPriority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        /**
         * Whichever of this and setNumUpdates is called last decides numUpdates.
         */
        fun setMaxNumUpdates(): Builder {
            numUpdates = Int.MAX_VALUE
            return this
        }

        fun setFastestInterval(interval: Long): Builder {
            fastestInterval = interval
            return this
        }

        fun build(): LocationRequest {
            return LocationRequest(this)
        }
    }

    companion object
}
