package app.chat.listeners

import app.map.model.MapPaddings

/**
 * Интерфейс для слушателей, которые будут реагировать на изменения отступов.
 */

interface PaddingsListener {

    /**
     * Вызывается, когда отступы изменились.
     */
    fun onPaddingsChanged(paddings: MapPaddings)

    /**
     * Вызывается, пока отступы изменяются.
     */
    fun onPaddingsChanging(paddings: MapPaddings)
}
