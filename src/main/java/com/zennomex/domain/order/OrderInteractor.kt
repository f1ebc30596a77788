/*
 * Declares the contract that order screens call, with no implementation here. Queries and commands
 * come back as RxJava types: Single for one answer, Maybe for an answer that may be absent,
 * Completable for done or failed, and Observable for streams such as sync state and order lists.
 * Some members answer synchronously or return nothing, and two of them report through callback
 * interfaces instead.
 */
package com.zennomex.domain.order

import com.zennomex.api.entities.OrderCancelData
import com.zennomex.api.entities.OrderPriceDataDto
import com.zennomex.api.entities.ResultIntData
import com.zennomex.api.entities.UpdateOrderData
import com.zennomex.api.entities.wsorder.WsPaymentFailedData
import com.zennomex.domain.entity.PlaceObject
import com.zennomex.domain.entity.OrderChanges
import com.zennomex.domain.entity.OrderEntity
import com.zennomex.domain.entity.OrdersSyncState
import com.zennomex.domain.entity.PrepareCancelOrderEntity
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.zennomex.domain.entity.bellatro.PriceDetailFormattedEntity
import com.zennomex.entity.CmOrder
import com.zennomex.feature.address.picker.api.domain.entity.AddressPickerResult
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * The client's orders: the active one, the trips lists, and what can be done with an order.
 */
interface OrderInteractor {

    /** Told when an order of a loaded list changes; a null order has left the list. */
    interface OrderUpdateListener {
        fun onOrderUpdated(order: OrderEntity?, position: Int)
    }

    /**
     * A plain getter and setter with no Rx wrapper, so the setter accepts null and the getter can
     * return it.
     */
    fun getActiveOrder(): CmOrder?
    fun setActiveOrder(order: CmOrder?)
    fun selectOrder(orderId: String)
    /**
     * As a Maybe it can complete with no value, so callers must handle the empty case as well as
     * success and error.
     */
    fun findPendingOrder(): Maybe<CmOrder>
    fun getOrder(orderId: String): Single<CmOrder>
    /**
     * It returns a list even though it takes one id, so callers should not assume the list has
     * exactly one element.
     */
    fun loadOrder(orderId: String, force: Boolean): Single<List<CmOrder>>
    fun refreshOrder()
    fun syncOrders()
    fun observeSyncState(): Observable<OrdersSyncState>
    fun observeOrders(): Observable<List<CmOrder>>
    fun observeActiveOrders(): Observable<List<CmOrder>>
    fun observeUpcomingOrderIds(): Observable<List<String>>
    /**
     * This member and the next both return Observable<OrderChanges>, and their signatures alone do
     * not tell them apart.
     */
    fun observeOrderChanges(): Observable<OrderChanges>
    fun subscribeToOrderChanges(): Observable<OrderChanges>
    fun notifyOrderChanged(orderId: String?, showNotification: Boolean)
    fun setOrderStatusChanged(orderId: String, changed: Boolean)
    fun observePaymentFailed(orderId: String?): Observable<WsPaymentFailedData>

    /**
     * The Single delivers the list once, and later changes to its entries come through listener
     * instead.
     */
    fun getOrders(upcoming: Boolean, lastId: String?, listener: OrderUpdateListener): Single<List<OrderEntity>>
    fun onOrdersListEmpty()
    fun getOrderPriceData(order: OrderEntity): Single<OrderPriceDataDto>
    fun getPriceDetail(orderId: String): Single<PriceDetailEntity>
    fun getOrderPriceDetails(orderId: String): Single<PriceDetailFormattedEntity>
    /**
     * It returns nothing, so the verdict comes only through callback, as onSuccess or as onError
     * with a message.
     */
    fun validateOrderTime(newTime: Long, currentTime: Long, checkAhead: Boolean, callback: TimeValidationCallback)
    fun changeOrderDate(orderId: String, date: Date): Single<UpdateOrderData>
    fun sendInvoice(orderId: String): Single<ResultIntData>
    fun removeOrder(orderId: String): Single<Boolean>
    /**
     * It answers synchronously with a Boolean, unlike the Rx-based calls around it.
     */
    fun repeatOrder(order: CmOrder, keepRoute: Boolean): Boolean

    fun setPickUpAddress(place: PlaceObject): Completable
    fun setDestinationAddress(place: PlaceObject): Completable
    fun updateRoutePoints(dropOffPlaces: List<PlaceObject>): Single<AddressPickerResult>
    fun resetTariffs()
    fun orderCameOut(orderId: String, online: Boolean): Completable
    fun isBetterCarClassDialogShown(orderId: String): Single<Boolean>
    fun setBetterCarClassDialogShown(orderId: String): Completable

    fun prepareCancelOrder(): Single<PrepareCancelOrderEntity>
    fun cancelOrder(orderId: String): Single<OrderCancelData>
    fun stopDriverSearch()
    fun cancelOrderSearch()
    fun cancelDriverSearch()
    fun setCancellationHandled(orderId: String, handled: Boolean)
    fun shouldShowCancellation(orderId: String): Boolean
    fun dismissOrder(order: CmOrder, dismissOnCancel: Boolean): Boolean
}
