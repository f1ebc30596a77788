package app.chat.listeners

import app.map.model.MapPositioned

/**
 * Интерфейс для слушателей, которые будут реагировать на нажатие на маркер.
 */

interface MarkerClickListener {
    /**
     * Вызывается всякий раз, когда пользователь нажимает маркер.
     * @param marker нажатый маркер
     * return true если слушатель потребил событие (т.е. не должно происходить дальнейшей обработки)
     * или false, если событие нужно обрабатывать дальше.
     */
    fun onMarkerClick(marker: MapPositioned): Boolean
}
