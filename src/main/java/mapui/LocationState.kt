package mapui

import tgf.core.common.map.LatLng

/**
 * The map state with a known point (the pin stands on [location]); EmptyMapState is the state without one.
 */
data class LocationState(val location: LatLng) : SealedMapBase()
