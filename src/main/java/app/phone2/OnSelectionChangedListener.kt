package app.phone2

/**
 * Callback для уведомления об изменении позиции курсора/выделения.
 * Реализуется [PhoneMaskTextWatcher].
 */
interface OnSelectionChangedListener {
    /** Вызывается при изменении позиции курсора или выделения */
    fun onSelectionChanged(selStart: Int, selEnd: Int)
}
