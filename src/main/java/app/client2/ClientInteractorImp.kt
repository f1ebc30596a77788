/*
 * Keeps one client profile in a memory cache, backed by preferences, and fronts the repository's
 * profile calls. The cached entity lives in the companion object, so every instance of this class
 * reads and writes the same value. Only successful repository results change the cache, and each
 * such change is then emitted on the state flow. getSettings and saveSettings hold one Deferred
 * each, so concurrent callers join a single running request. Most getters read the cache first and
 * fall back to preferences or the auth interactor.
 */
package app.client2

import blacklist.ClientRepository
import auth.AuthInteractor
import app.client.ClientPrefs as ClientPreferences
import core.result.BaseResult
import driver.name.ClientInfoEntity
import driver.state.ClientInfoState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import network.result.ResultStatus
import tgf.core.repository.common.entity.ImageUrlWrapper
import java.io.File
import java.util.Calendar

class ClientInteractorImp(
    private val authInteractor: AuthInteractor,
    private val repository: ClientRepository,
    private val prefs: ClientPreferences
) : ProfileSettings {
    /**
     * Holds the running profile fetch, so that reset can cancel it.
     */
    private var clientInfoDeferred: Deferred<ClientInfoState>? = null
    private var deleteAccountDeferred: Deferred<BaseResult>? = null
    /**
     * SupervisorJob keeps one failed async from cancelling the scope and its other work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val clientInfoFlow = MutableStateFlow<ClientInfoEntity?>(null)
    /**
     * With a one-slot buffer and DROP_OLDEST, emit never suspends, and a slow collector sees at
     * most one pending event.
     */
    private val updateEvents = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private companion object {
        // Volatile makes a write from a Default-dispatcher coroutine visible to getters called
        // from other threads.
        @Volatile private var clientInfo: ClientInfoEntity? = null
    }

    override val photo: ImageUrlWrapper get() = repository.photo

    override val updates: Flow<Unit> get() = updateEvents

    override suspend fun getSettings(): ClientInfoState {
        // A cached profile returns at once with OK status and starts no network call.
        clientInfo?.let { return ClientInfoState(ResultStatus.OK, null, clientInfo = it) }
        // A finished or missing Deferred starts a new fetch, while a running one is shared by
        // every caller.
        if (clientInfoDeferred?.isActive != true) {
            clientInfoDeferred = scope.async {
                val ci = repository.getClientInfo(2).also { state ->
                    if (state.isOk && isActive) {
                        clientInfo = state.clientInfo
                        clientInfoFlow.emit(clientInfo)
                        state.clientInfo?.let { prefs.saveClientInfo(it) }
                    }
                }
                ci
            }
        }
        // A failed fetch is returned but not cached, so the next call tries again.
        return clientInfoDeferred?.await()!!
    }

    override val flow: SharedFlow<ClientInfoEntity?> get() = clientInfoFlow

    override suspend fun uploadPhoto(file: File): BaseResult {
        return withContext(scope.coroutineContext) {
            repository.uploadPhoto(file).also { result ->
                if (result.isOk) {
                    // On success, the cached photo link is set from repository.photo, but only if
                    // a profile is already cached.
                    clientInfo = clientInfo?.copy(photoLink = photo)
                    updateEvents.emit(Unit)
                    clientInfoFlow.emit(clientInfo)
                }
            }
        }
    }

    override suspend fun updateSettings(
        name: String?,
        email: String?,
        birthDate: Calendar?,
        notifyByPush: Boolean?,
        notifyByCalls: Boolean?,
        isDeafMute: Boolean?,
        tripFeedback: Boolean?,
        sendPromotionsEmail: Boolean?,
        promoAgreementAccepted: Boolean?
    ): BaseResult {
        // Null here means the repository gets no notification settings, so if all three flags are
        // null those settings are left unchanged.
        val notifySettings = if (notifyByPush == null && notifyByCalls == null && isDeafMute == null) {
            null
        } else buildNotifySettings(notifyByPush, notifyByCalls, isDeafMute)

        return withContext(scope.coroutineContext) {
            repository.updateSettings(name, email, tripFeedback, sendPromotionsEmail, birthDate, promoAgreementAccepted, notifySettings)
                .also { result ->
                    if (result.isOk) {
                        // Each null argument keeps the cached value, and if nothing is cached the
                        // cache stays null while the preferences below are still written.
                        clientInfo = clientInfo?.let { info ->
                            info.copy(
                                email = email ?: info.email,
                                name = name ?: info.name,
                                sendTripReportsEmail = tripFeedback ?: info.sendTripReportsEmail,
                                sendPromotionsEmail = sendPromotionsEmail ?: info.sendPromotionsEmail,
                                notifySettings = notifySettings ?: info.notifySettings,
                                birthday = birthDate ?: info.birthday,
                                isPromoAgreementAccepted = promoAgreementAccepted ?: info.isPromoAgreementAccepted
                            )
                        }
                        // Preferences get only these five fields, so birth date and notification
                        // settings persist only through the cache.
                        if (name != null) prefs.clientName = name
                        if (email != null) prefs.clientEmail = email
                        if (tripFeedback != null) prefs.sendTripReportsEmail = tripFeedback
                        if (sendPromotionsEmail != null) prefs.sendPromotionsEmail = sendPromotionsEmail
                        if (promoAgreementAccepted != null) prefs.isPromoAgreementAccepted = promoAgreementAccepted
                        clientInfoFlow.emit(clientInfo)
                    }
                }
        }
    }

    override fun setAgreementsStateLocal(isPromoAgreementAccepted: Boolean?, isProcessingPersonalDataAgreementAccepted: Boolean?) {
        isPromoAgreementAccepted?.let { prefs.isPromoAgreementAccepted = it }
        isProcessingPersonalDataAgreementAccepted?.let { prefs.isProcessingPersonalDataAgreementAccepted = it }
    }

    override suspend fun saveSettings(): BaseResult {
        if (deleteAccountDeferred?.isActive != true) {
            // This calls deleteAccount, and it shares one running request between concurrent
            // callers in the same way as getSettings.
            deleteAccountDeferred = scope.async { repository.deleteAccount() }
        }
        return deleteAccountDeferred?.await()!!
    }

    override suspend fun reset() {
        // Cancelling and joining first ensures no fetch can finish after the cache is cleared.
        clientInfoDeferred?.cancelAndJoin()
        clientInfo = null
        clientInfoFlow.emit(null)
        prefs.clearPreferences()
        // The current time is written after clearPreferences, so the clear does not erase it.
        prefs.avatarImageMeta = System.currentTimeMillis()
    }

    private fun buildNotifySettings(
        notifyByPush: Boolean?,
        notifyByCalls: Boolean?,
        isDeafMute: Boolean?
    ): ClientInfoEntity.NotifySettings {
        // Missing flags are merged over the cached settings, e.g. cached push=false, calls=true,
        // deaf=false plus notifyByPush=true gives true, true, false. With no cached settings the
        // defaults are push true, calls true, deaf false.
        val existing = clientInfo?.notifySettings
        return existing?.copy(
            notifyByPush = notifyByPush   ?: existing.notifyByPush,
            notifyByCalls = notifyByCalls ?: existing.notifyByCalls,
            isDeafMute     = isDeafMute  ?: existing.isDeafMute
        ) ?: ClientInfoEntity.NotifySettings(
            notifyByPush = notifyByPush ?: true,
            notifyByCalls = notifyByCalls ?: true,
            isDeafMute     = isDeafMute ?: false
        )
    }

    override fun isAuthorized(): Boolean = authInteractor.isAuthorized()

    /**
     * The cache wins, and with neither cache nor preference the result is an empty string.
     */
    override val name: String get() = clientInfo?.name ?: prefs.clientName.orEmpty()

    override val email: String get() = clientInfo?.email ?: prefs.clientEmail.orEmpty()

    // A stored value of 0 counts as missing
    override val birthdayMillis: Long get() =
        (clientInfo?.userId ?: prefs.userId).takeIf { it != 0L } ?: authInteractor.getStoredTimestamp()

    /**
     * The cache wins, with the stored preference as fallback.
     */
    override val isPromoAgreementAccepted: Boolean get() = clientInfo?.isPromoAgreementAccepted ?: prefs.isPromoAgreementAccepted

    /**
     * Read only from preferences, because the cache holds no such field.
     */
    override val isProcessingPersonalDataAgreementAccepted: Boolean get() = prefs.isProcessingPersonalDataAgreementAccepted

    /**
     * These defaults match the ones buildNotifySettings uses when no settings exist.
     */
    override fun isDeafMute(): Boolean = clientInfo?.notifySettings?.isDeafMute ?: false

    override val isNotifyByPush: Boolean get() = clientInfo?.notifySettings?.notifyByPush ?: true

    /**
     * Returns the cached phoneNumber when present, else the stored token, else an empty string.
     */
    override val token: String
        get() = clientInfo?.phoneNumber ?: authInteractor.getStoredToken().orEmpty()
}
