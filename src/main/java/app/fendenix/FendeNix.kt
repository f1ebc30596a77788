package app.fendenix

import tgf.core.settings.domain.entity.FendeNixEntity

/**
 * Класс-маркер для зон.
 */
sealed class FendeNix {

    /**
     * Класс, представляющий запрещенную зону.
     * @param zone запрещенная зона.
     */
    class Restricted(val zone: FendeNixEntity) : FendeNix()

    /**
     * Класс, представляющий заблокированную зону.
     * @param zone запрещенная зона.
     */
    class Blocked(val zone: FendeNixEntity) : FendeNix()
}
