/*
 * Keeps one process-wide cache of favorite addresses, filled from FavoriteAddressesRepository and
 * mirrored to favoritesFlow. Saves and removals call the repository first; on success they patch
 * the cached list under cacheMutex and publish it, and a save also forces a network reload.
 * loadFavoriteAddresses shares one in-flight request between callers. clearFavorites bumps a
 * generation counter so that a load started before the clear cannot refill the cache afterwards.
 */
package app.di.settings

import address.mapping.AddressMapper
import app.address.favorite.withFavoriteAddress
import app.places.AddressType
import favorite.addresses.repository.FavoriteAddressesRepository
import favorite.addresses.result.AddressesResult
import address.favorite.FavoriteAddressIdResponse as SaveFavoriteResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import core.result.BaseResult as StatusResult
import tgf.core.addresses.entity.AddressEntity

class FavoriteAddressesInteractorImpl(private val requests: FavoriteAddressesRepository
) : FavoriteAddressesInteractor {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope or its other requests. The
     * handler discards uncaught exceptions from launched coroutines such as the background reload,
     * while async failures still reach callers through await.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler())
    private val mapper = AddressMapper()
    /**
     * With no replay and one slot that drops the oldest value, emit never suspends. A collector
     * that falls behind sees only the newest list, and values emitted while nobody collects are
     * lost.
     */
    private val mutableFavoritesFlow: MutableSharedFlow<AddressesResult> = MutableSharedFlow(
            replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    override val favoritesFlow: MutableSharedFlow<AddressesResult>
        get() = mutableFavoritesFlow

    /**
     * The in-flight load, reused by loadFavoriteAddresses while it is still active and guarded by
     * synchronized(this).
     */
    private var loadingRequest: Deferred<AddressesResult>? = null

    /**
     * Raising cacheGeneration inside the lock makes any earlier load skip its publish;
     * hasFavorites and hasHomeAddress return false until the next publish.
     */
    override suspend fun clearFavorites() {
        cacheMutex.withLock {
            cacheGeneration++
            isLoaded = false
            cachedAddresses = AddressesResult(false, emptyList())
            mutableFavoritesFlow.emit(cachedAddresses)
        }
    }

    override suspend fun saveFavoriteAddress(address: AddressEntity): SaveFavoriteResult =
            scope.async {
                // -1 marks an address not yet stored as a favorite, so it is added; any other id
                // edits the stored entry.
                val isEdit = address.favoriteAddressId != -1L
                val result = if (!isEdit) {
                    requests.add(address.details.name, address.location, address.details.highway,
                                 address.details.house, address.details.enter, address.details.parent,
                                 address.note, address.favoriteAddressType)
                } else {
                    requests.edit(address.favoriteAddressId, address.details.name,
                                  address.location, address.details.highway, address.details.house,
                                  address.details.enter, address.details.parent,
                                  address.note, address.favoriteAddressType
                    )
                }
                if (result.isOk) {
                    val addressToList = if (isEdit) {
                        address
                    } else {
                        // A new entry takes the id from the repository response, so later edits
                        // and removals can match it in the cache.
                        address.withFavoriteAddress(result.favoriteAddressId)
                    }
                    cacheMutex.withLock {
                    val addressList = if (isEdit) {
                        // Replaces the entry with the same id and keeps list order; if nothing
                        // matches, the list is republished unchanged.
                        cachedAddresses.addresses.map {
                            if (it.favoriteAddressId == addressToList.favoriteAddressId) {
                                addressToList
                            } else {
                                it
                            }
                        }
                    } else {
                        cachedAddresses.addresses + addressToList
                    }
                    publishAddresses(addressList)
                    }
                    // Reloads in the background without holding the caller, so the patched list is
                    // later replaced by the repository's full list.
                    scope.launch {
                        loadFavoriteAddresses(true)
                    }
                }
                result
            }.await()

    override suspend fun removeFavoriteAddress(favoriteAddressId: Long): StatusResult =
            scope.async {
                val result = requests.remove(favoriteAddressId)
                if (result.isOk) {
                    cacheMutex.withLock {
                        val addressList = cachedAddresses.addresses.toMutableList()
                        // Removes every cached entry with this id. With no match the same list is
                        // still republished, and unlike a save no reload follows.
                        addressList.removeAll {
                            it.favoriteAddressId == favoriteAddressId
                        }
                        publishAddresses(addressList)
                    }
                }
                result
            }.await()

    override fun hasHomeAddress(): Boolean {
        return isLoaded && cachedAddresses.addresses.any {
            it.favoriteAddressType == AddressType.HOME
        }
    }

    override suspend fun loadFavoriteAddresses(forceNetwork: Boolean, retryCount: Int): AddressesResult {
        if (forceNetwork || !isLoaded) {
            // Callers that arrive while a load is active join it and get its result, so only the
            // caller that starts the request uses its retryCount.
            val request = synchronized(this) {
                if (loadingRequest == null || loadingRequest?.isActive == false) {
                    // Captured before the network call. Example: 3 is captured, a clear raises it
                    // to 4, so the finished load skips publishing and returns the cleared empty
                    // cache.
                    val generation = cacheGeneration
                    loadingRequest = scope.async {
                        val result = requests.getList(retryCount)
                        if (result.isOk) {
                            val addressList = result.addresses.map { mapper.toAddressEntity(it) }
                            cacheMutex.withLock {
                                // A clear during the load keeps the cleared cache.
                                if (generation == cacheGeneration) {
                                    publishAddresses(addressList)
                                }
                                // Returns the current cache, not the raw network result.
                                cachedAddresses
                            }
                        } else {
                            // A failed load leaves the cache and isLoaded unchanged and reports
                            // failure with an empty list.
                            AddressesResult(false, emptyList())
                        }
                    }
                }
                loadingRequest!!
            }
            return request.await()
        }
        return cachedAddresses
    }

    override fun hasFavorites(): Boolean {
        return isLoaded && cachedAddresses.addresses.isNotEmpty()
    }

    private suspend fun publishAddresses(list: List<AddressEntity>) {
        isLoaded = true
        cachedAddresses = AddressesResult(true, list)
        mutableFavoritesFlow.emit(cachedAddresses)
    }

    private class CoroutineErrorHandler : AbstractCoroutineContextElement(
            CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    companion object {
        /**
         * Companion state, so every instance of the interactor shares one cache, lock and
         * generation counter.
         */
        private var isLoaded = false
        private var cachedAddresses: AddressesResult = AddressesResult(false, emptyList())
        private val cacheMutex = Mutex()
        @Volatile
        private var cacheGeneration = 0
    }

}
