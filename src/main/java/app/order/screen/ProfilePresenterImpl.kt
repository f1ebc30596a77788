/*
 * Drives a profile screen: once a view is attached it subscribes to the user settings flows and
 * requests a profile load. It also turns a gallery or camera image into an uploaded avatar. Avatar
 * images are scaled to a small fixed width and written as a JPEG to a cache file. That file is
 * uploaded on an IO coroutine, and the outcome is posted back to the main looper. The latest
 * profile is cached and gates the field-edit and retry navigation, while the other view callbacks
 * route screens, run the logout action or open locale settings.
 */
package app.order.screen

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.notification.push.UserInputField
import app.configuration.CitySettingsInteractor
import app.blacklist.UserSettings
import app.core3.DeviceUtils
import app.core3.ExternalLinkOpener
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.notifications2.NotificationSettings
import app.order.helpers.SystemActionsHelper
import app.profile.ClientInfoEntity
import app.resids.BasePresenter
import app.router.ResultRouter
import app.screens.BlacklistScreen
import app.screens.ChangeUserFieldScreen
import app.screens.EmptyScreen
import app.screens.PlainScreen
import app.task.AsyncAction
import com.zennomex.R
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import profile.ProfileView

class ProfilePresenterImpl(
    private val clientInteractor: UserSettings,
    private val appUtils: SystemActionsHelper,
    private val resourceUtils: ResourceProvider,
    private val uiUtils: ExternalLinkOpener,
    private val appCoreUtils: DeviceUtils,
    private val router: ResultRouter,
    private val analytics: NotificationSettings,
    private val logoutInteractor: AsyncAction,
    private val citySettingsInteractor: CitySettingsInteractor
) : BasePresenter<ProfileView>(), OrderPreviewView {

    companion object {
        /**
         * Used as the target avatar width in pixels, both in the height calculation and in the
         * destination rectangle of scaleBitmap.
         */
        private const val NAVIGATION_BAR_OFFSET = 128

        /**
         * Every upload writes to this same name in the cache directory, so each new photo
         * overwrites the previous temp file.
         */
        private const val AVATAR_TEMP_FILE = "tmpAvatarFile"
    }

    /**
     * Holds the last value from observeSettings and stays null until the first emission; showRetry
     * and showProperty do nothing while it is null.
     */
    private var clientInfo: ClientInfoEntity? = null

    /**
     * Lets the IO upload coroutine hand its UI updates back to the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Checked in updatePhoto so that only one upload runs at a time.
     */
    private var photoUpdateJob: Job? = null

    /**
     * Makes the first-start work in start happen once per presenter instance, while the button
     * visibility is refreshed on every call.
     */
    private var isStarted: Boolean = false

    /**
     * Handles a gallery pick: a missing URI and a failed decode both fall through to the gallery
     * error.
     */
    override fun handleResult(data: Intent) {
        val uri = data.data
        if (uri != null) {
            val avatar = decodeAvatar(uri)
            if (avatar != null) {
                view?.showProgress(true)
                val resized = scaleBitmap(avatar)
                updatePhoto(resized, true)
                return
            }
        }
        showGalleryError()
    }

    // Scales the image to a fixed width of 128 px, keeping the aspect ratio
    private fun scaleBitmap(image: Bitmap): Bitmap {
        val m = Matrix()
        // Integer math keeps the aspect ratio, e.g. a 1024x768 image gives 768*128/1024 = 96, so
        // the target is 128x96.
        val height = image.height * NAVIGATION_BAR_OFFSET / image.width
        m.setRectToRect(
            RectF(
                0f,
                0f,
                image.width.toFloat(),
                image.height.toFloat()
            ), RectF(
                0f,
                0f,
                NAVIGATION_BAR_OFFSET.toFloat(),
                height.toFloat()
            ), Matrix.ScaleToFit.CENTER
        )
        // The matrix maps the full source rectangle into the target one, and the filter flag
        // smooths the downscale.
        return Bitmap.createBitmap(
            image,
            0,
            0,
            image.width,
            image.height,
            m,
            true
        )
    }

    private fun showGalleryError() {
        view?.showMessage(resourceUtils.getStringOrOffline(R.string.error_cant_get_image_from_gallery, appUtils.isDeviceReady()))
    }

    override fun handleIntent(data: Intent) {
        data.extras?.let {
            // The camera result carries its image under the "data" extra; when the intent has no
            // extras at all, nothing is shown.
            val bitmap = it["data"] as Bitmap?
            if (bitmap != null) {
                view?.showProgress(true)
                updatePhoto(scaleBitmap(bitmap), false)
            } else {
                view?.showMessage(resourceUtils.getStringOrOffline(R.string.error_cant_get_camera_image, appUtils.isDeviceReady()))
            }
        }
    }

    private fun showClientInfo(fullClientInfo: ClientInfoEntity?) {
        view?.setAvatar(fullClientInfo?.photoLink)
    }

    override fun attachView(view: ProfileView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Each settings emission replaces the cached profile and redraws the full client info.
        clientInteractor.observeSettings()
            .onEach { updateClientInfo(it) }
            .launchIn(this)
        // A change signal redraws only the avatar, using the current settings value rather than
        // the signal's payload.
        clientInteractor.observeChanges()
            .onEach { showClientInfo(clientInteractor.observeSettings().value) }
            .launchIn(this)
        loadClientInfo()
    }

    private fun showUpdateProfileError() {
        view?.showProgress(false)
        view?.showMessage(resourceUtils.getStringOrOffline(R.string.error_update_profile_fail, appUtils.isDeviceReady()))
    }

    private fun updatePhoto(photo: Bitmap, isFromGallery: Boolean) {
        // While an upload is still active, a newly picked photo is ignored and the progress shown
        // by the caller stays on until the running upload ends.
        if (photoUpdateJob?.isActive != true) {
            // Exceptions thrown while writing the file or uploading end up here and are shown as
            // the profile update error on the main looper.
            val exceptionHandler = CoroutineExceptionHandler { _, _ ->
                launch(Dispatchers.Main) {
                    handler.post { showUpdateProfileError() }
                }
            }
            photoUpdateJob = launch(context = exceptionHandler + Dispatchers.IO) {
                val file = File(appCoreUtils.getCacheDirectory(), AVATAR_TEMP_FILE)
                // The file is written at JPEG quality 100, and use closes the stream even if
                // compress throws.
                FileOutputStream(file).use { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                val uploadResult = clientInteractor.uploadAvatar(file)
                if (uploadResult.isSuccess()) {
                    // On success only the progress is hidden; the view's avatar is refreshed
                    // through the settings and changes subscriptions.
                    handler.post { view?.showProgress(false) }
                } else {
                    handler.post { showUpdateProfileError() }
                }
            }
        }
    }

    private fun updateClientInfo(newClientInfo: ClientInfoEntity?) {
        clientInfo = newClientInfo
        view?.showClientInfo(newClientInfo)
    }

    private fun decodeAvatar(uri: Uri): Bitmap? {

        return uiUtils.loadBitmap(
            uri,
            resourceUtils.getDimension3(R.dimen.profile_avatar_size).toInt()
        )
    }

    private fun getUserFieldValue(modifiableUserField: UserInputField): String? {
        // Both UserInputField values are covered, and each yields null while no profile is cached.
        return when (modifiableUserField) {
            UserInputField.USER_NAME -> clientInfo?.name
            UserInputField.USER_EMAIL -> clientInfo?.email
        }
    }

    private fun loadClientInfo() {
        launch {
            val result = clientInteractor.loadProfile()
            // A failed profile load shows an error and closes the screen.
            if (!result.isSuccess()) {
                view?.showMessage(resourceUtils.getString2(R.string.error_load_client_info_fail))
                view?.close()
            }
        }
    }

    private fun showLogoutScreen() {
        view?.openMainScreen()
    }

    override fun showRetry() {
        if (clientInfo == null) {
            return
        }
        router.navigateTo(PlainScreen())
    }

    override fun showEmpty() {
        router.navigateTo(BlacklistScreen())
    }

    override fun showSuccess() {
        router.navigateTo(EmptyScreen())
    }

    override fun hideProgress() {
        // The analytics call comes first; the logout action then runs in a coroutine, and the main
        // screen opens only after it returns.
        analytics.onSaveSucceeded()
        launch {
            logoutInteractor.run()
            showLogoutScreen()
        }
    }

    override fun close() {
        router.navigateBack()
    }

    override fun showProperty(property: UserInputField) {
        if (clientInfo == null) {
            return
        }
        router.navigateTo(ChangeUserFieldScreen(ChangeUserFieldArgs(property, getUserFieldValue(property))))
    }

    override fun showMap() {
        // App locale settings exist only on Android 13 and later, so on older versions this is a
        // no-op, matching the language button visibility set in start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appUtils.openAppLocaleSettings()
        }
    }

    override fun start() {
        if (!isStarted) {
            isStarted = true
            view?.showClientInfo(clientInfo)
            showClientInfo(clientInfo)
            analytics.clearSettings()
        }
        view?.let {
            it.setChangePasswordButtonVisible(!FeatureFlags.instance.isChangePasswordHidden())
            it.setAppLanguageButtonVisible(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            val settings = citySettingsInteractor.currentSettings()
            // Missing city settings hide the blacklist button.
            it.setBlackListButtonVisible(settings?.isEnableDriversBlackList() ?: false)
        }
    }
}
