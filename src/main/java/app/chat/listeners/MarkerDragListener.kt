package app.chat.listeners

import app.map.model.MapPositioned

/**
 * Интерфейс для слушателей, которые будут реагировать на перемещения маркера.
 */

interface MarkerDragListener {
    /**
     * Вызывается, когда начинается перетаскивание для данного маркера.
     *
     * @param marker маркер, для которого началось перетаскивание.
     */
    fun onMarkerDragStart(marker: MapPositioned)

    /**
     * Вызывается, когда перетаскивание прекращается для заданного маркера.
     *
     * @param marker маркер, для которого завершено перетаскивание.
     */
    fun onMarkerDragEnd(marker: MapPositioned)

    /**
     * Вызывается, пока выполняется перетаскивание маркера.
     *
     * @param marker маркер, для которого перетаскивание выполняется.
     */
    fun onMarkerDrag(marker: MapPositioned)
}
