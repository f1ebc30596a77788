/*
 * Sets tips for an order. For card-based payments, it first blocks or charges money through the
 * bank cards interactor. It then sends the tips to the repository and, on success, stores the sum
 * in prefs and emits an OrderTips event. A mutex serialises calls so that only one tips job is
 * active at a time.
 */
package app.order.interactor

import order.repository.TipsRepository as OrderTipsRepository
import app.payment.interactor.BankCardsInteractor
import app.order.cache.OrderTipsCache as OrderPrefs
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import order.changes.OrderTips
import tgf.core.constants.PaymentType

class OrderTipsInteractorImp(
    private val repository: OrderTipsRepository,
    private val bankCardsInteractor: BankCardsInteractor,
    private val prefs: OrderPrefs,
) : OrderTipsInteractor {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + OrderTipsErrorHandler())
    private var tipsJob: Deferred<BaseResult>? = null
    private var tipsKey: List<Any>? = null
    private val tipsMutex = Mutex()

    /**
     * With no replay, collectors that subscribe after an emit miss that event.
     */
    private val tipsEvents = MutableSharedFlow<OrderTips>()

    override fun observeTips(): Flow<OrderTips> = tipsEvents

    override suspend fun setTips(
        orderId: Long,
        cityId: Int,
        firstPaymentType: PaymentType,
        firstPaymentPrice: Int,
        tipsSum: Int,
        isOrderActive: Boolean,
    ): BaseResult {

        // One tips request at a time. A concurrent call with the same arguments joins the active
        // job and gets its result; one with other arguments waits for it and then runs its own.
        val job = tipsMutex.withLock {
        // A List compares element by element, so two calls match only when all six arguments are
        // equal.
        val key = listOf<Any>(orderId, cityId, firstPaymentType, firstPaymentPrice, tipsSum, isOrderActive)
        // If call A (order 5, tips 100) is running, call B with the same arguments reuses A's job.
        // Call C with tips 200 joins A while holding the mutex, then starts its own job.
        if (tipsJob?.isActive != true || tipsKey != key) {
            tipsJob?.join()
            tipsKey = key
            tipsJob = scope.async {

                var tipsBlockingOk = false

                // Non-card payment types skip the bank calls entirely, and tipsBlockingOk stays
                // false.
                if (firstPaymentType.isCardBased) {

                    if (isOrderActive) {

                        // For an active order, the whole amount is blocked together. For example,
                        // a first payment of 500 plus 100 tips blocks 600.
                        val response: BaseResult =
                            bankCardsInteractor.blockByPaymentType(
                                orderId, cityId,
                                firstPaymentType, firstPaymentPrice + tipsSum
                            )

                        // A failed bank step returns its response, and the repository, prefs and
                        // event are skipped.
                        if (!response.isOk) return@async response

                    } else {

                        // For an order that is no longer active, only the tips sum is charged.
                        val response: BaseResult = bankCardsInteractor.payOne(orderId, cityId, firstPaymentType, tipsSum)

                        if (response.isOk) tipsBlockingOk = true
                        else return@async response
                    }
                }

                val repositoryResponse: BaseResult =
                    repository.setOrderTips(orderId, tipsSum, tipsBlockingOk, 3)

                // Prefs and the event are updated only after the repository accepts the tips.
                if (repositoryResponse.isOk) {
                    prefs.putTips(orderId, tipsSum)
                    tipsEvents.emit(OrderTips(orderId, tipsSum))
                }

                repositoryResponse
            }
        }
        tipsJob!!
        }

        return job.await()
    }

    /**
     * Returns true only for a stored sum above zero. A missing entry gives false.
     */
    override fun hasTips(orderId: Long) = prefs.getTips(orderId)?.let { it > 0 }
        ?: false
}
