/*
 * Serves the signed-in client's profile and settings by combining a remote repository with two
 * local preference stores. One cached profile is kept in the companion and shared by every
 * instance. getClientInfo fills it, the update methods patch it, and processLogout clears it. The
 * property getters read the cache first and fall back to preferences. Each cache change is pushed
 * through a state flow, and network work runs in a private supervisor scope where concurrent loads
 * and deletions share one request.
 */
package app.blacklist

import app.client.ClientPrefs
import app.driverlist.ClientInfoResult
import app.profile.ClientInfoEntity
import blacklist.ClientRepository
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import network.result.StatusResult
import result.ResultStatus
import tgf.core.repository.common.entity.ImageUrlWrapper
import app.prefs5.UserSettings as VerificationPrefs

class ClientInteractorImp(
    private val repository: ClientRepository,
    private val prefs: ClientPrefs,
    private val authPrefs: VerificationPrefs,
) : UserSettings {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later loads and updates
     * can still start in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // In-flight requests shared by concurrent callers
    private var pendingClientInfo: Deferred<ClientInfoResult>? = null
    private var pendingDeleteAccount: Deferred<StatusResult>? = null

    /**
     * Null means nothing is loaded or the client logged out. As a state flow, emitting a value
     * equal to the current one does not notify collectors again.
     */
    private val flow = MutableStateFlow<ClientInfoEntity?>(null)
    /**
     * With no replay and one extra slot that drops the oldest, emit never suspends. A slow
     * collector sees at most one pending signal, not one per upload.
     */
    private val changesFlow = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override val name: String
        get() {
            // The cached server value wins over preferences. Preferences are used only until a
            // profile is loaded, or after logout clears the cache.
            return cachedInfo?.name ?: prefs.clientName
        }

    override val phone: String
        get() {
            return cachedInfo?.phoneNumber ?: authPrefs.userPhone
        }

    /**
     * This is read from the repository each time rather than from the cache, so updateClientAvatar
     * gets the new value right after an upload.
     */
    override val avatar: ImageUrlWrapper?
        get() = repository.getUserAvatar()

    override val email: String?
        get() = cachedInfo?.email ?: prefs.clientEmail

    override val isPersonalDataAgreementAccepted: Boolean
        get() = prefs.isProcessingPersonalDataAgreementAccepted

    override val isSendTripReportsEmail: Boolean
        get() = cachedInfo?.sendTripReportsEmail ?: prefs.sendTripReportsEmail

    override val isPromoAgreementAccepted: Boolean
        get() = cachedInfo?.isPromoAgreementAccepted ?: prefs.isPromoAgreementAccepted

    override val isAuthorized: Boolean
        get() = prefs.isAuthorized

    override fun observeChanges(): Flow<Unit> {
        return changesFlow
    }

    override fun observeSettings(): StateFlow<ClientInfoEntity?> {
        return flow
    }

    override suspend fun processLogout() {
        // Waiting for the load to end before clearing keeps it from writing the cache back
        // afterwards. Once the load is cancelled, its isActive check skips the write even if the
        // repository call returned.
        pendingClientInfo?.cancelAndJoin()
        cachedInfo = null
        flow.emit(null)

        prefs.clearPreferences()
        prefs.setAvatarImageMeta(System.currentTimeMillis())
    }

    override suspend fun getClientInfo(): ClientInfoResult {
        // A loaded profile is returned without a network call.
        if (cachedInfo != null) {
            return ClientInfoResult(ResultStatus.OK, null, cachedInfo)
        }

        // A completed or cancelled request is not active, so after a failed load the next call
        // starts a fresh request.
        if (pendingClientInfo == null || pendingClientInfo?.isActive == false) {
            pendingClientInfo = scope.async {

                val result = repository.getClientInfo(2)

                if (result.isSuccess && isActive) {
                    cachedInfo = result.clientInfo
                    flow.emit(cachedInfo)

                    result.clientInfo?.let { prefs.saveClientInfo(it) }
                }

                return@async result
            }
        }

        // All concurrent callers await the same Deferred. If logout cancelled it, await throws a
        // cancellation exception to each of them.
        return pendingClientInfo!!.await()
    }

    override suspend fun updateSettings(
        name: String?,
        email: String?,
        birthday: Calendar?,
        notifyByPush: Boolean?,
        notifyByCalls: Boolean?,
        isDeafMute: Boolean?,
        isNotifyByEmail: Boolean?,
        isNotifyBySms: Boolean?,
        isPolicyAccepted: Boolean?,
    ): StatusResult {

        // When none of the three notification flags is given, no settings are sent, and the ?:
        // below keeps the cached settings.
        val notifySettings = if (notifyByPush == null && notifyByCalls == null && isDeafMute == null)
            null
        else
            buildNotificationSettings(notifyByPush, notifyByCalls, isDeafMute)

        // The block's job becomes a child of the scope's job instead of the caller's, so
        // cancelling the caller does not stop the update or its cache writes.
        return withContext(scope.coroutineContext) {
            val result = repository.setUserData(
                name = name,
                email = email,
                sendTripReportsEmail = isNotifyByEmail,
                sendPromotionsEmail = isNotifyBySms,
                birthday = birthday,
                isAgreedToPromo = isPolicyAccepted,
                settings = notifySettings,
            )

            if (result.isSuccess) {
                // Only fields passed as non-null change. With no cached profile the result stays
                // null, and null is what gets stored and emitted.
                val updatedInfo = cachedInfo?.let {
                    it.copy(
                        email = email ?: it.email,
                        name = name ?: it.name,
                        sendTripReportsEmail = isNotifyByEmail ?: it.sendTripReportsEmail,
                        sendPromotionsEmail = isNotifyBySms ?: it.sendPromotionsEmail,
                        notifySettings = notifySettings ?: it.notifySettings,
                        birthday = birthday ?: it.birthday,
                        isPromoAgreementAccepted = isPolicyAccepted ?: it.isPromoAgreementAccepted,
                    )
                }
                cachedInfo = updatedInfo

                // Preferences are written even when no profile is cached, so the getters'
                // fallbacks still reflect the update.
                name?.let(prefs::setClientName)
                email?.let(prefs::setClientEmail)
                isNotifyByEmail?.let(prefs::setSendTripReportsEmail)
                isNotifyBySms?.let(prefs::setSendPromotionsEmail)
                isPolicyAccepted?.let(prefs::setPromoAgreementAccepted)

                flow.emit(updatedInfo)
            }

            return@withContext result
        }
    }

    override suspend fun updateClientAvatar(file: File): StatusResult {

        return withContext(scope.coroutineContext) {
            val result = repository.uploadClientAvatar(file = file)

            if (result.isSuccess) {

                // avatar here is the class property, fetched from the repository after the upload.
                val updatedInfo = cachedInfo?.copy(
                    avatar = avatar,
                )
                cachedInfo = updatedInfo

                changesFlow.emit(Unit)
                flow.emit(updatedInfo)
            }

            return@withContext result
        }
    }

    /**
     * Writes preferences only and leaves the cache and server untouched. While a profile is
     * loaded, isPromoAgreementAccepted keeps returning the cached value.
     */
    override fun setAgreementsStateLocal(
        isPromoAgreementAccepted: Boolean?,
        isProcessingPersonalDataAgreementAccepted: Boolean?,
    ) {
        isPromoAgreementAccepted?.let { prefs::setPromoAgreementAccepted.invoke(it) }
        isProcessingPersonalDataAgreementAccepted?.let { prefs::setProcessingPersonalDataAgreementAccepted.invoke(it) }
    }

    override suspend fun deleteAccount(): StatusResult {

        // A call made while a deletion is running awaits that deletion instead of sending a second
        // one.
        if (pendingDeleteAccount == null || pendingDeleteAccount?.isActive == false) {
            pendingDeleteAccount = scope.async { repository.deleteAccount() }
        }

        return pendingDeleteAccount!!.await()
    }

    private fun buildNotificationSettings(
        notifyByPush: Boolean?,
        notifyByCalls: Boolean?,
        isDeafMute: Boolean?,
    ): ClientInfoEntity.NotifySettings {

        // For example, cached settings of push true, calls true and deafMute false, with
        // notifyByPush = false, give false, true, false.
        val settings =
            cachedInfo?.notifySettings?.let {
                it.copy(
                    notifyByPush = notifyByPush ?: it.notifyByPush,
                    notifyByCalls = notifyByCalls ?: it.notifyByCalls,
                    isDeafMute = isDeafMute ?: it.isDeafMute,
                )
            }

        // Without cached settings, missing flags default to push true, calls true and deafMute
        // false.
        return settings ?: ClientInfoEntity.NotifySettings(
            notifyByPush ?: true,
            notifyByCalls ?: true,
            isDeafMute ?: false,
        )
    }

    companion object {

        @Volatile
        private var cachedInfo: ClientInfoEntity? = null
    }
}
