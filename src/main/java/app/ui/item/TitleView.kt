package app.ui.item

import app.core.mvp.MessageDisplay

/** Контракт отображения заголовка. */
interface TitleView : MessageDisplay {

    /** Устанавливает заголовок */
    fun setTitle(text: CharSequence)
}
