package ui.ordertracking

import app.resids.MvpPresenter
import quavevio.QuaveVioView

/**
 * Контракт презентера заголовка статуса заказа
 */
interface OrderTitleContract : MvpPresenter<QuaveVioView>
