package app.fendenix

import tgf.core.settings.domain.entity.FendeNixEntity

/**
 * Both states carry the zone, so an exit handler knows which zone was left.
 */
sealed class FendeNixState {
    class ZoneEntry(val zone: FendeNixEntity) : FendeNixState()
    class ZoneExit(val zone: FendeNixEntity) : FendeNixState()
}
