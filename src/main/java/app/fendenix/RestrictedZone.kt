package app.fendenix

import tgf.core.settings.domain.entity.RestrictedZoneEntity

/**
 * Класс-маркер для зон.
 */
sealed class RestrictedZone {

    /**
     * Класс, представляющий запрещенную зону.
     * @param zone запрещенная зона.
     */
    class Restricted(val zone: RestrictedZoneEntity) : RestrictedZone()

    /**
     * Класс, представляющий заблокированную зону.
     * @param zone запрещенная зона.
     */
    class Blocked(val zone: RestrictedZoneEntity) : RestrictedZone()
}
