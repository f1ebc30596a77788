package ru.alneria.sdk.platform

//! Состояние приложения
enum class ApplicationState(val value: Int) {
    //! Приложение приостановлено
    SUSPENDED(0),
    //! Приложение скрыто
    HIDDEN(1),
    //! Приложение неактивно
    INACTIVE(2),
    //! Приложение активно
    ACTIVE(3);

    /**
     * The companion object is empty here and gives extension functions a place to attach.
     */
    companion object
}
