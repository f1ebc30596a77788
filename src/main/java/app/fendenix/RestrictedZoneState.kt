/*
 * Entering or leaving a restricted zone, each state carrying the zone entity.
 */
package app.fendenix

import tgf.core.settings.domain.entity.RestrictedZoneEntity

sealed class RestrictedZoneState {
    class ZoneEntry(val zone: RestrictedZoneEntity) : RestrictedZoneState()
    class ZoneExit(val zone: RestrictedZoneEntity) : RestrictedZoneState()
}
