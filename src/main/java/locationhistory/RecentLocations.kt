package locationhistory

import android.location.Location

/**
 * The last [capacity] location fixes, oldest first (the main map keeps its last 100).
 */
class RecentLocations(private val capacity: Int) {

    private val locations = ArrayDeque<Location>()

    @Synchronized
    fun add(location: Location) {
        locations.addLast(location)
        if (locations.size > capacity) locations.removeFirst()
    }
}
