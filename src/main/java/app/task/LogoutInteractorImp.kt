/*
 * Signs the user out by clearing stored session, profile, tariff, region, promo, payment, address,
 * chat, order and city state through many collaborators, inside one background job. run() starts
 * that job under a lock only when no earlier job is still active, so callers that overlap share
 * one job and all wait on it. The job first asks the messaging layer to delete the push token,
 * then drops the cached avatar images, then runs each reset step. Failures are swallowed, both by
 * runCatching inside the steps and by a no-op exception handler on the scope.
 */
package app.task

import auth.AuthInteractor
import app.client2.ProfileSettings
import app.chat4.ChatStorage
import app.di.settings.FavoriteAddressesInteractor
import app.payment.interactor.PaymentsInteractor
import app.client.ClientPrefs
import messaging.MessagingInteractor
import app.order.preparing.PreparingOrderPresenter
import app.profile.LogoutInteractor as OrderLogoutInteractor
import app.settings.AppPreferences
import promo.interactor.PromoInteractor
import regions.RegionsInteractor
import tariffs2.TariffsInteractor
import app.configuration.CitySettingsInteractor
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import cyralia.LastAddressesInteractor
import payments.util.UnitSuspendHelper
import tgf.core.repository.common.entity.ImageUrlWrapper
import app.prefs5.UserSettings as VerificationPrefs
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LogoutInteractorImp(
    private val clientInteractor: ProfileSettings,
    private val oldClientPrefs: ClientPrefs,
    private val authInteractor: AuthInteractor,
    private val appPrefs: AppPreferences,
    private val authPrefs: VerificationPrefs,
    private val tariffsInteractor: TariffsInteractor,
    private val repositoryInteractor: UnitSuspendHelper,
    private val regionsInteractor: RegionsInteractor,
    private val promoInteractor: PromoInteractor,
    private val paymentsInteractor: PaymentsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val favoriteAddressesInteractor: FavoriteAddressesInteractor,
    private val lastAddressesInteractor: LastAddressesInteractor,
    private val messagingInteractor: MessagingInteractor,
    private val chatInteractor: ChatStorage,
    private val orderLogoutInteractor: OrderLogoutInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val picasso: Picasso
) : AsyncAction {
    /**
     * SupervisorJob keeps the scope usable after a child fails, and the handler absorbs uncaught
     * exceptions from launched children such as the token deletion.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + LogoutExceptionHandler())
    /**
     * Holds the latest logout job and is null until the first run. It is replaced only once the
     * previous job is no longer active.
     */
    private var processJob: Deferred<Unit>? = null

    override suspend fun run() {
        synchronized(this) {
        // True when there is no job yet or the last one completed or was cancelled; a running job
        // is reused rather than starting a second logout.
        if (processJob?.isActive != true) {
            processJob = scope.async {

                // Skipped when no token is stored or the stored token is empty.
                appPrefs.gcmToken?.takeIf { it.isNotEmpty() }?.let { token ->
                    val phone = authPrefs.userPhone.orEmpty()
                    // A missing phone or code is sent as an empty string.
                    val code = authPrefs.userCode.orEmpty()
                    // Launched in the outer scope rather than as a child of the async block, so
                    // logout does not wait for the deletion, and a failure reaches
                    // LogoutExceptionHandler.
                    scope.launch { messagingInteractor.deleteToken(phone, code, token) }
                }

                // The avatar is read before clientInteractor.reset() below, while the signed-in
                // user's data is still present.
                clientInteractor.photo?.let { wrapper: ImageUrlWrapper ->
                    picasso.invalidate(wrapper.cacheKey)
                    // Both the cache key and the URL are invalidated.
                    picasso.invalidate(wrapper.url)
                }

                // Each step runs on its own; a failing step does not stop the rest of the logout
                runCatching { oldClientPrefs.clearPreferences() }
                // The Result values are discarded, so a failed step is neither logged nor reported
                // to the caller.
                runCatching { authInteractor.logout() }
                runCatching { appPrefs.resetPreferences() }
                runCatching { clientInteractor.reset() }

                runCatching { tariffsInteractor.reset() }
                runCatching { regionsInteractor.clearStoredRegion() }
                runCatching { promoInteractor.processLogout() }
                runCatching { paymentsInteractor.processLogout() }
                runCatching { favoriteAddressesInteractor.clearFavorites() }
                runCatching { lastAddressesInteractor.processLogout() }
                runCatching { preparingOrderInteractor.clear() }
                runCatching { chatInteractor.clearStorage() }
                runCatching { orderLogoutInteractor.processLogout() }
                runCatching { repositoryInteractor.awaitUnit() }
                runCatching { citySettingsInteractor.reset() }
            }
        }
        }
        // The await sits outside the synchronized block because suspending inside it is not
        // allowed. Every caller, including one that found a job already running, waits for the
        // same job.
        processJob?.await()
    }

    private class LogoutExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Exceptions are dropped without logging.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }
}
