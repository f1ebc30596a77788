package app.di.client

import app.chat.driver.OrderChatView
import app.resids.MvpPresenter

/**
 * Presenter contract for the chat-with-driver counter row of the tracking-order screen.
 */
interface TrackingOrderChatWithDriverPresenter : MvpPresenter<OrderChatView>
