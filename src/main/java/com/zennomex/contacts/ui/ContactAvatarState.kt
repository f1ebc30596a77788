package com.zennomex.contacts.ui

/**
 * Описание внешнего вида контакт-аватара.
 */
sealed class ContactAvatarState {

    /** Пустое состояние: фон по умолчанию и иконка добавления */
    object EmptyState : ContactAvatarState()

    /** Состояние с иконкой контакта */
    object IconState : ContactAvatarState()

    /** Состояние с текстом на цветном фоне */
    class TextState(val text: String) : ContactAvatarState()
}
