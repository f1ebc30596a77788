/*
 * Keeps personal account balances in a cache held in the companion object, so every instance
 * shares it, and publishes each successful load on a state flow. refresh serves the cache while it
 * is under a minute old; otherwise fetchBalance goes through loadBalance, which shares one
 * in-flight request. A successful response stamps the refresh time and updates both the cache and
 * the flow through applyBalance. Order events schedule a forced reload two seconds later on the
 * interactor's own scope, and reset clears the cache and pushes null.
 */
package app.family

import app.loyalty.rewards.PaymentValidator
import payment.bankcards.PersonalAccountRepository as AccountBalanceRepository
import app.payment.result.PaymentItemsResult as ItemsResponse
import app.payment.result.PersonalBalancesResult as PersonalAccountBalancesResponse
import payment.events.PaymentEvent
import payment.events.PaymentEvents
import app.configuration.CitySettingsInteractor
import regions.RegionsInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.PersonalAccountBalancesEntity
import java.util.concurrent.TimeUnit

class PersonalAccountInteractor(private val repository: AccountBalanceRepository,
                                private val citySettingsInteractor: CitySettingsInteractor,
                                private val paymentValidator: PaymentValidator,
                                internalPaymentsEvents: PaymentEvents
) {
   /**
    * Class-wide state: a new instance seeds its flow from a balance another instance loaded, but
    * later emissions reach only the flow of the instance that loaded them.
    */
   private companion object {
      private var hasLoaded = false
      private var cachedBalances : PersonalAccountBalancesEntity? = null
      /**
       * One minute, that is 60000 ms.
       */
      private val cacheTimeoutMillis = TimeUnit.MINUTES.toMillis(1)
      /**
       * -1 marks "never loaded"; refresh reads it only once hasLoaded is true.
       */
      private var lastRefreshTime = -1L
   }


   private var pendingRefresh: Deferred<PersonalAccountBalancesResponse>? = null

   /**
    * The SupervisorJob keeps one failing child, such as a delayed refresh, from cancelling event
    * collection or other jobs in this scope.
    */
   private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
   /**
    * Starts from whatever the shared cache already holds, possibly null.
    */
   private val mutableBalanceFlow = MutableStateFlow(cachedBalances)
   val balanceFlow: StateFlow<PersonalAccountBalancesEntity?>
      get() = mutableBalanceFlow

   // Reuses a still running request instead of starting another one.
   private suspend fun loadBalance(cityId: Int): PersonalAccountBalancesResponse {
      var localPendingRefresh = pendingRefresh
      // Only an active request is reused. A completed one is replaced, so each call after
      // completion goes to the repository again.
      if (localPendingRefresh == null || !localPendingRefresh.isActive) {
         localPendingRefresh = scope.async {
            val result = repository.getBalance(cityId)
            // A failed result leaves the cache and timestamp untouched but is still returned to
            // every waiting caller.
            if (result.isOk) {
               lastRefreshTime = System.currentTimeMillis()
               applyBalance(result)
            }
            return@async result
         }
         pendingRefresh = localPendingRefresh
      }
      return localPendingRefresh.await()
   }

   private suspend fun applyBalance(result: PersonalAccountBalancesResponse) {
      hasLoaded = true
      cachedBalances = result.balances
      mutableBalanceFlow.emit(result.balances)
   }

   suspend fun fetchBalance(): PersonalAccountBalancesResponse {
      // Always requests city id 1.
      val cityId = 1
      return loadBalance(cityId)
   }

   /**
    * Null when there is no city info or currency id, or nothing is cached for that currency.
    */
   val defaultBalance: Int?
      get() = citySettingsInteractor.getCityInfo()?.currencyId
         ?.let { currencyId -> getBalanceByCurrency(currencyId) }

   fun getBalanceByCurrency(currencyId: Int): Int? = cachedBalances?.getBalanceByCurrency(currencyId)

   val currentBalances: PersonalAccountBalancesEntity?
      get() = cachedBalances

   /** The cashback shown on the main screen: the bonus balance in the current city's currency. */
   val cashback: Int?
      get() = defaultBalance

   /** The [item] (a main-screen entry) shows cashback while the city's bonus programme is on. */
   fun isCashbackAvailable(item: String): Boolean =
      item == RegionsInteractor.PROMO_BONUS_ITEM && citySettingsInteractor.getSettings()?.isBonusAccrualAllowed == true

   fun canPayWithAccount(cityId: Int): Boolean =
      paymentValidator.isPaymentTypeAllowed(PaymentType.ACCOUNT, cityId, false)

   suspend fun loadBalanceHistory(cityId: Int): ItemsResponse =
      withContext(scope.coroutineContext) { repository.getBalanceHistory(cityId) }

   fun notifyOrderCancelled() {
      // Waits 2000 ms, then forces a network refresh.
      scope.launch { refreshDelay(2000, true) }
   }

   fun notifyOrderCreated() {
      scope.launch { refreshDelay(2000, true) }
   }

   /**
    * Does not cancel pendingRefresh, so a request still running that succeeds afterwards fills the
    * cache again.
    */
   suspend fun reset() {
      hasLoaded = false
      lastRefreshTime = -1
      cachedBalances = null
      mutableBalanceFlow.emit(cachedBalances)
   }

   /**
    * Collection runs on the scope and lasts as long as the scope does.
    */
   init {
      internalPaymentsEvents
         .getEventsFlow("PersonalAccountInteractor")
         .onEach(::onReceiveInternalEvent)
         .launchIn(scope)
   }

   // Internal payment events are currently ignored.
   private fun onReceiveInternalEvent(event: PaymentEvent) {
   }

   // Answers from the cache while it is fresh, unless a network load is forced.
   suspend fun refresh(forceNetwork: Boolean = false, retryCount: Int = 1): Boolean {
      if (hasLoaded && !forceNetwork) {
         val cacheDelta = System.currentTimeMillis() - lastRefreshTime
         // Example: if the last load was 30 s ago, 30000 ≤ 60000, so this returns true with no
         // request. At 90 s it falls through to fetchBalance.
         if (cacheDelta <= cacheTimeoutMillis) return true
      }
      return fetchBalance().isOk
   }

   fun refreshDelay(delayMillis: Long, forceNetwork: Boolean = false, retryCount: Int = 1) {
      scope.launch {
         // A zero or negative delay refreshes at once. The Boolean result is discarded.
         if (delayMillis > 0) delay(delayMillis)
         refresh(forceNetwork, retryCount)
      }
   }
}
