/*
 * Caches family scores fetched from the repository and publishes each successful load to
 * subscribers. State lives in the companion object, so every instance shares one cache, one logout
 * generation and one mutex. Concurrent callers join a single running load instead of starting
 * another. After a logout, the generation counter makes any load that began earlier finish without
 * touching the cache.
 */
package app.payment.interactor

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
import app.payment.balance.FamilyScoreRepository
import app.payment.result.FamilyScoresResult

class FamilyScoreInteractor(
    private val repository: FamilyScoreRepository,
) {
    /**
     * SupervisorJob keeps one failed load from cancelling the scope for later loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * With one buffer slot and DROP_OLDEST, emit never suspends, and slow collectors only see the
     * latest list.
     */
    private val scoresFlow = MutableSharedFlow<List<FamilyScoreEntity>>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private val pendingFlow = MutableStateFlow<List<Any>?>(null)
    /**
     * Holds the running load so that parallel callers can await the same result.
     */
    private var deferredScores: Deferred<FamilyScoresResult>? = null

    val scoresFlowFun: Flow<List<FamilyScoreEntity>> get() = scoresFlow

    fun findByPhone(phone: String): FamilyScoreEntity? {
        return scores.find { it.parentPhoneNumber == phone }
    }

    /**
     * A cached result returns at once. forceNetwork skips the cache, but it still joins a load
     * that is already active.
     */
    suspend fun getScores(forceNetwork: Boolean = false): FamilyScoresResult {
        if (scoresLoaded && !forceNetwork) return FamilyScoresResult.ofScores(scores)

        // Reuse a load that is still running instead of starting another one
        val deferred = synchronized(this) {
            if (deferredScores == null || !deferredScores!!.isActive) {
                // The generation is read when the load starts. If a logout bumps it before the
                // load ends, the result is returned but not stored.
                val generation = logoutGeneration
                deferredScores = scope.async {
                    val result = repository.loadParentScores()
                    if (result.isOk) {
                        // The check and the emit run under the same lock as the logout increment,
                        // so no emit can slip in after a logout.
                        emitMutex.withLock {
                            if (generation == logoutGeneration) emitScores(result)
                        }
                    }
                    result
                }
            }
            deferredScores!!
        }

        return deferred.await()
    }

    /**
     * Returns false before the first successful load, whatever the phone number is.
     */
    fun hasParentScore(parentPhoneNumber: String): Boolean {
        return if (scoresLoaded) {
            scores.any { it.parentPhoneNumber == parentPhoneNumber }
        } else false
    }

    fun notifyOrderCreated() {
        scope.launch {
            getScores(forceNetwork = true)
        }
    }

    internal suspend fun processLogout() {
        emitMutex.withLock { logoutGeneration++ }
        scoresLoaded = false
        scores = listOf()
        pendingItems = listOf()

        scoresFlow.emit(listOf())
        pendingFlow.emit(listOf())
    }

    private suspend fun emitScores(result: FamilyScoresResult) {
        scores = result.scores
        scoresLoaded = true
        scoresFlow.emit(scores)
    }

    /**
     * Volatile fields make writes from the Default dispatcher visible to readers on other threads.
     */
    companion object {
        @Volatile
        private var scoresLoaded = false
        @Volatile
        private var scores: List<FamilyScoreEntity> = ArrayList()
        private var pendingItems: List<Any> = ArrayList()
        @Volatile
        private var logoutGeneration = 0
        private val emitMutex = Mutex()
    }
}
