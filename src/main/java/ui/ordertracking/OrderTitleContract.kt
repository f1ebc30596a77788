package ui.ordertracking

import app.resids.MvpPresenter
import quavevio.TitleView

/**
 * Контракт презентера заголовка статуса заказа
 */
interface OrderTitleContract : MvpPresenter<TitleView>
