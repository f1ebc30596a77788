/*
 * The presenter contract for OrderAddressView; it adds no members to MvpPresenter.
 */
package app.order.address

import app.contract.OrderAddressView
import app.resids.MvpPresenter

interface OrderAddressPresenter : MvpPresenter<OrderAddressView>
