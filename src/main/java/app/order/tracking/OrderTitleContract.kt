/*
 * Declares the order-title presenter contract as a Presenter of TitleView, adding no members.
 */
package app.order.tracking

import app.core.mvp.Presenter
import order.title.TitleView

interface OrderTitleContract : Presenter<TitleView>
