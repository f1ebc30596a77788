/*
 * Holds immutable location-request settings built through Builder. build hands the builder to the
 * private constructor, which copies its current values into read-only properties, so changing the
 * builder afterwards leaves earlier requests untouched.
 */
package location2

import java.util.concurrent.TimeUnit

/**
 * A [LocationRepository.requestLocation] bemeneti paraméterei tárolására szolgál.
 *  A paraméterek állítását Builder osztály segítségével oldották meg.
 * Az osztály Builder osztályon keresztül példányosítható. A LocationRequest példány immutable.
 */
class LocationRequest2 private constructor(builder: Builder) {
    val priority = builder.priority
    val numUpdates = builder.numUpdates
    val interval = builder.interval
    val fastestInterval = builder.fastestInterval

    class Builder {
        var priority = 0
            private set
        var numUpdates = 1
            private set
        /**
         * The interval defaults to 5000 ms and the fastest interval to 1000 ms; the other defaults
         * are one update and priority 0.
         */
        var interval = TimeUnit.SECONDS.toMillis(5)
            private set
        var fastestInterval = TimeUnit.SECONDS.toMillis(1)
            private set

        fun setPriority(priority: Int): Builder = apply { this.priority = priority }

        fun setNumUpdates(numUpdates: Int): Builder = apply { this.numUpdates = numUpdates }

        /**
         * Unlimited is expressed as Integer.MAX_VALUE updates.
         */
        @Suppress("unused")
        fun setNumUpdatesUnlimited(): Builder = setNumUpdates(Integer.MAX_VALUE)

        fun setInterval(interval: Long): Builder = apply { this.interval = interval }

        @Suppress("unused")
        fun setFastestInterval(interval: Long): Builder = apply { this.fastestInterval = interval }

        fun build() = LocationRequest2(this)
    }

    companion object
}
