/*
 * Keeps family balance scores from the repository in companion fields that every instance shares,
 * and publishes each successful load to a flow. getScores answers from that cache unless asked to
 * go to the network; otherwise it joins the fetch already running on this instance or starts a new
 * one. processLogout clears the cache and bumps a generation counter under the same mutex a fetch
 * holds while writing. A fetch that started before the logout therefore finds a changed counter
 * and does not write its result back.
 */
package app.family

import app.payment.balance.FamilyScoreRepository
import app.payment.response3.FamilyScoresResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

/**
 * Интерактор для "Баланса семьи"
 */
class FamilyScoreInteractor(private val repository: FamilyScoreRepository) {
    /**
     * The cache lives in the companion, so clearing it on one instance clears it for all; the
     * pending fetch, the scope and the flows belong to each instance.
     */
    companion object {
        @Volatile
        private var scoresLoaded = false
        @Volatile
        private var cachedScores: List<FamilyScoreEntity> = mutableListOf()
        private var cachedRelatives: List<Any> = mutableListOf()
        @Volatile
        private var logoutGeneration = 0
        private val cacheMutex = Mutex()
    }


    /**
     * SupervisorJob stops one failed fetch or launch from cancelling the other coroutines in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Поток для распространения изменений в баллах
    private val familyScoreFlow: MutableSharedFlow<List<FamilyScoreEntity>> = MutableSharedFlow(
        extraBufferCapacity = 1, // Сохраняем только последнее значение
        onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // Поток для распространения изменений о связанных аккаунтах
    private val relativesFlow = MutableStateFlow<List<Any>?>(null)

    /**
     * The fetch that callers of this instance share; it is replaced only once it is no longer
     * active.
     */
    private var scoresDeferred: Deferred<FamilyScoresResponse>? = null

    /**
     * Stores the list before setting the flag. With DROP_OLDEST, emit never suspends and keeps only
     * the newest list.
     */
    private suspend fun updateCache(result: FamilyScoresResponse) {
        val familyScores = result.familyScores
        cachedScores = familyScores
        scoresLoaded = true

        // Отправляем событие в поток
        familyScoreFlow.emit(familyScores)
    }

    /**
     * Scans the cached list and returns the first entry with that parent phone; before any load or
     * after logout the list is empty, so null comes back.
     */
    fun findByPhone(phone: String): FamilyScoreEntity? {
        for (familyScore in cachedScores) {
            if (familyScore.parentPhoneNumber == phone) return familyScore
        }
        return null
    }

    suspend fun getScores(forceNetwork: Boolean = false): FamilyScoresResponse {
        // Answers from memory without locking by building a new response around the cached list.
        if (scoresLoaded && !forceNetwork) return FamilyScoresResponse.factory.create(cachedScores)

        // The lock makes concurrent callers reuse one active fetch, so two forced refreshes that
        // arrive together cause a single repository call.
        val deferred = synchronized(this) {
        if (scoresDeferred == null || !scoresDeferred!!.isActive) {
            // Captured before the fetch starts; if processLogout runs in the meantime, the counter
            // moves on and the result is not cached.
            val generation = logoutGeneration
            scoresDeferred = scope.async {
                // Failed responses are still returned but leave the cache untouched, as does a
                // load that a logout overtook.
                repository.fetch().also { response ->
                    if (response.isSuccess) cacheMutex.withLock {
                        if (generation == logoutGeneration) updateCache(response)
                    }
                }
            }
        }

        scoresDeferred!!
        }
        // Awaited outside the lock, so other callers are not held up during the network call; if
        // the fetch threw, await rethrows that exception.
        return deferred.await()
    }

    fun getScoresFlow(): Flow<List<FamilyScoreEntity>> {
        return familyScoreFlow
    }

    /**
     * Returns false until a successful load has set the flag.
     */
    fun containsParentPhone(parentPhoneNumber: String): Boolean {
        return scoresLoaded && cachedScores.any { it.parentPhoneNumber == parentPhoneNumber }
    }

    /**
     * Refreshes without making the caller wait; subscribers of the score flow receive the new list
     * once it is cached.
     */
    fun notifyOrderCreated() {
        scope.launch {
            getScores(forceNetwork = true)
        }
    }

    internal suspend fun processLogout() {
        // Incremented under the mutex, so a fetch has either written its result before this point
        // or sees the new generation and skips the write.
        cacheMutex.withLock { logoutGeneration++ }
        scoresLoaded = false
        cachedScores = emptyList()
        cachedRelatives = emptyList()
        // Emits empty lists so that subscribers of this instance's flows drop the old data.
        familyScoreFlow.emit(cachedScores)
        relativesFlow.emit(cachedRelatives)
    }

}
