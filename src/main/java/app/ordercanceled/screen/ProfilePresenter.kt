/*
 * Runs a profile screen: attachView subscribes to the client-info flow, whose every emission is
 * cached and bound to the view, and then requests the settings once. A camera bitmap or a gallery
 * URI is scaled to an avatar, written as a JPEG to the cache and uploaded on the IO dispatcher;
 * results go back to the view through a main-thread Handler. Other callbacks only navigate through
 * the router, open locale settings, or run the logout action and restart the app. start() may run
 * many times, but its first-call binding runs once.
 */
package app.ordercanceled.screen

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.client2.ProfileSettings
import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.resources.AppUtils
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import app.feature.toggle.FeatureToggleStore
import app.featureflags2.isUserAvatarVisible
import app.featureflags2.isUserNameVisible
import app.helpers.DeviceHelper
import app.navigation.ResultRouter
import app.notifications.settings.NotificationSettingsListener
import app.profile2.ProfileView
import com.zennomex.R
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.task.AsyncAction
import push.fcm.UserField
import screens.BlacklistScreen
import screens.ChangeUserFieldScreen
import screens.MapPlaceholderScreen
import screens.ReasonsPlaceholderScreen
import driver.name.ClientInfoEntity
import java.io.File
import java.io.FileOutputStream

internal class ProfilePresenter(
    private val clientInteractor: ProfileSettings,
    private val appUtils: DeviceHelper,
    private val resourceUtils: ResourceProvider,
    private val uiUtils: StoreNavigator,
    private val appCoreUtils: AppUtils,
    private val router: ResultRouter,
    private val analytics: NotificationSettingsListener,
    private val logoutInteractor: AsyncAction,
    private val citySettingsInteractor: CitySettingsInteractor,
    featureToggle: FeatureToggleStore
) : BasePresenter<ProfileView>(), OrderScreenPresenter {

    /**
     * Latest value from the client flow. It stays null until the first emission, and openProperty
     * and showErrorDialog return early while it is null.
     */
    private var clientInfo: ClientInfoEntity? = null
    /**
     * Limits the binding, avatar and analytics calls in start() to the first call. The visibility
     * flags are applied again on every call.
     */
    private var started = false
    /**
     * Both flags are read once, at construction. nameEditable also decides whether the avatar is
     * shown at all.
     */
    private val nameEditable = featureToggle.isUserAvatarVisible
    private val emailEditable = featureToggle.isUserNameVisible

    /**
     * Only failure is handled here. The data itself reaches the view through the flow collected in
     * attachView.
     */
    private fun loadClientInfo() {
        launch {
            val result = clientInteractor.getSettings()
            if (!result.isOk) {
                presenterView?.showMessage(resourceUtils.getString(R.string.error_load_client_info_fail))
                presenterView?.close()
            }
        }
    }

    private fun onClientInfoChanged(newClientInfo: ClientInfoEntity?) {
        clientInfo = newClientInfo
        presenterView?.bindClientInfo(clientInfo, nameEditable, emailEditable)
    }

    // Scales the image to 128 px wide, keeping its aspect ratio.
    private fun scaleBitmapToAvatar(image: Bitmap): Bitmap {
        val size = 128
        val matrixFit = Matrix()
        val width = image.width
        val height = image.height
        // Integer math truncates: 640x480 gives 480*128/640 = 96, and 300x200 gives 25600/300 =
        // 85. A zero width throws ArithmeticException.
        val newHeight = height * size / width
        matrixFit.setRectToRect(
            RectF(0F, 0F, width.toFloat(), height.toFloat()),
            RectF(0F, 0F, size.toFloat(), newHeight.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        // Passing true turns on filtering while the matrix scales the bitmap.
        return Bitmap.createBitmap(image, 0, 0, width, height, matrixFit, true)
    }

    private fun showGalleryImageError() {
        presenterView?.showMessage(
            resourceUtils.getStringOrOffline(
                R.string.error_cant_get_image_from_gallery,
                appUtils.isNetworkAvailable
            )
        )
    }

    private fun showAvatar(fullClientInfo: ClientInfoEntity?) {
        // photoLink may be null, and it is passed to the view unchanged.
        if (nameEditable) presenterView?.showAvatar(fullClientInfo?.photoLink)
    }

    /**
     * Holds the running upload, so a second photo is dropped while one is still active.
     */
    private var photoJob: Job? = null
    /**
     * Uploads run on IO, so view updates are posted to the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun showUpdateProfileError() {
        presenterView?.setProgressVisible(false)
        presenterView?.showMessage(
            resourceUtils.getStringOrOffline(
                R.string.error_update_profile_fail,
                appUtils.isNetworkAvailable
            )
        )
    }

    private fun updateClientPhoto(photo: Bitmap, isFromGallery: Boolean) {
        if (photoJob?.isActive == true) return
        // Catches anything thrown in the upload block, such as a failed file write or upload, and
        // shows the error with progress hidden.
        val errorHandler = CoroutineExceptionHandler { _, _ ->
            launch(Dispatchers.Main) {
                mainHandler.post { showUpdateProfileError() }
            }
        }

        // Writes the photo to a temporary file in the background and uploads it.
        photoJob = launch(errorHandler + Dispatchers.IO) {
            // The fixed name means every upload overwrites the same cache file.
            val file = File(appCoreUtils.getCacheDirectory(), "tmpAvatarFile")
            FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            val res = clientInteractor.uploadPhoto(file)
            if (res.isOk) {
                // Success only hides progress. The new avatar is shown by the updates collector
                // set up in attachView.
                mainHandler.post { presenterView?.setProgressVisible(false) }
            } else {
                mainHandler.post { showUpdateProfileError() }
            }
        }
    }

    private fun closeView() {
        presenterView?.restartApp()
    }

    private fun loadBitmapFromUri(uri: Uri): Bitmap? {
        return uiUtils.loadBitmap(
            uri,
            resourceUtils.getDimension(R.dimen.profile_avatar_size).toInt()
        )
    }

    override fun showErrorDialog() {
        clientInfo ?: return
        router.navigateTo(MapPlaceholderScreen())
    }

    override fun showMap() {
        router.navigateTo(ReasonsPlaceholderScreen())
    }

    override fun onPaymentClicked() {
        router.navigateTo(BlacklistScreen())
    }

    override fun onBackPressed() {
        router.clearResults()
    }

    /**
     * Sends the analytics event, then runs the logout action inside a coroutine and restarts the
     * app only after run() returns.
     */
    override fun hideProgress() {
        analytics.onSettingsSaved()
        launch {
            logoutInteractor.run()
            closeView()
        }
    }

    override fun onRetry() {
        // Only on API 33 and above, the same check that start() uses to show the language option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appUtils.openLocaleSettings()
        }
    }

    override fun start() {
        if (!started) {
            started = true
            presenterView?.bindClientInfo(clientInfo, nameEditable, emailEditable)
            showAvatar(clientInfo)
            analytics.onSettingsError()
        }

        presenterView?.apply {
            setChangePasswordVisible(!BuildFlavor.isWbTaxiBuild)
            setAppLanguageVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // Null city settings hide the blacklist option.
            setBlackListVisible(citySettingsInteractor.getSettings()?.isBlackListEnabled == true)
        }
    }

    override fun attachView(view: ProfileView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Collected in the presenter's own scope. Each emission replaces clientInfo and rebinds
        // the view with the editability flags.
        clientInteractor.flow.onEach(::onClientInfoChanged).launchIn(this)
        // Each update re-reads the newest cached client info, or null if none was replayed, and
        // refreshes the avatar.
        clientInteractor.updates.onEach {
            showAvatar(clientInteractor.flow.replayCache.lastOrNull())
        }.launchIn(this)
        loadClientInfo()
    }

    override fun handleIntentData(data: Intent) {
        // Without extras it returns silently and shows no message. The bitmap is read from the
        // "data" extra.
        val extras = data.extras ?: return
        val bitmap = extras["data"] as Bitmap?
        if (bitmap != null) {
            presenterView?.setProgressVisible(true)
            updateClientPhoto(scaleBitmapToAvatar(bitmap), false)
        } else {
            presenterView?.showMessage(
                resourceUtils.getStringOrOffline(
                    R.string.error_cant_get_camera_image,
                    appUtils.isNetworkAvailable
                )
            )
        }
    }

    override fun handleResult(data: Intent) {
        // A null URI shows the error without ever showing progress. A URI whose bitmap fails to
        // load first hides the progress it turned on.
        val uri = data.data
        if (uri != null) {
            presenterView?.setProgressVisible(true)
            // Loaded at the profile_avatar_size dimension, then scaled again to 128 px wide.
            loadBitmapFromUri(uri)?.let {
                updateClientPhoto(scaleBitmapToAvatar(it), true)
            } ?: run {
                presenterView?.setProgressVisible(false)
                showGalleryImageError()
            }
        } else {
            showGalleryImageError()
        }
    }

    override fun openProperty(property: UserField) {
        // Nothing happens before client info has loaded. The screen receives the field and its
        // current value, which may still be null.
        clientInfo ?: return
        router.navigateTo(
            ChangeUserFieldScreen(
                args = ChangeUserFieldArgs(
                    modifiableField = property,
                    value = getUserFieldValue(property)
                )
            )
        )
    }

    private fun getUserFieldValue(modifiableField: UserField): String? =
        when (modifiableField) {
            UserField.USER_NAME -> clientInfo?.name
            UserField.USER_EMAIL -> clientInfo?.email
        }

    companion object {
    }
}
