package app.phone2

/**
 * EditText, сообщающий об изменении позиции курсора.
 */
interface SelectionNotifier {
    /** Установить слушатель выделения */
    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?)
}
