/*
 * Runs the profile screen: it shows the client's avatar, phone, name and email, turns optional
 * buttons on or off, and passes user actions to an injected presenter, which calls back through
 * ProfileView. The lifecycle sets the order: onCreate injects dependencies, onViewCreated attaches
 * the presenter and starts it, and onDestroyView detaches it. To change the photo, a click on the
 * avatar opens a choice dialog. That leads to a camera permission request or a gallery picker, and
 * onActivityResult hands the returned Intent to the presenter. Logout goes through a confirmation
 * dialog whose positive answer reaches the presenter in onPositiveClick.
 */
package app.profile2

import app.analytics.AnalyticsSource
import app.analytics.AppEventTracker
import app.analytics.PermissionType
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import backpress.BackPressHandler
import singlechoice.SingleChoiceDialog as SingleChoiceDialogFragment
import singlechoice.SingleChoiceItemBuilder
import driver.name.ClientInfoEntity
import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.google.android.material.snackbar.Snackbar
import app.binding.FragmentProfileBinding as ProfileBinding
import profile.deleteaccount.DeleteAccountDialog
import app.helpers.DeviceHelper
import app.di.AppComponentHolder
import dialog.InfoDialogFragment
import dialog.LoadingDialogFragment
import push.fcm.UserField
import url.cache.UrlCacheKey
import com.bumptech.glide.signature.ObjectKey as UrlSignature
import javax.inject.Inject
import logging.Logger
import app.core.mvp.BaseFragment
import screenstarter.AppScreenStarter
import app.permission.PermissionCallback
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.phone2.PhoneFormatter
import app.ordercanceled.screen.OrderScreenPresenter
import tgf.core.repository.common.entity.ImageUrlWrapper
import app.ui.theme.ThemeAttrs.getAccentThemeAttr as accentThemeAttr
import app.ui.theme.ThemeAttrs.getBackgroundThemeAttr as backgroundThemeAttr
import app.core.view.setVisibleState
import utils.DialogUtils
import app.core.resources.ResourceProvider
import androidx.core.app.ActivityCompat

class ProfileFragment : BaseFragment(), ProfileView, View.OnClickListener, BackPressHandler, InfoDialogFragment.Listener, SingleChoiceDialogFragment.ItemSelectedListener {

    /**
     * Assigned in onCreateView; any view method the presenter calls before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileBinding

    /**
     * Filled by the injection in onCreate, which must run before onViewCreated touches the
     * presenter.
     */
    @Inject
    lateinit var presenter: OrderScreenPresenter

    @Inject
    lateinit var appScreenStarter: AppScreenStarter
    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var appUtils: DeviceHelper
    @Inject
    lateinit var analytics: AppEventTracker
    /**
     * Built when the fragment is constructed, and used only by requestCameraPermission.
     */
    private val stateHolder = PermissionRequester.createForFragment(this)

    /**
     * Both dialogs are null until first shown, then cached and reshown as the same instance.
     */
    private var confirmDialog: InfoDialogFragment? = null
    private var photoSourceDialog: SingleChoiceDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getProfileInjector().injectProfileFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager inserts the returned root itself.
        binding = ProfileBinding.inflate(inflater, container, false)
        binding.profileAvatar.setOnClickListener(this)
        binding.userName.setOnClickListener(this)
        binding.userEmail.setOnClickListener(this)
        // The toolbar back arrow takes the same path as the system back press, through
        // presenter.onBackPressed.
        binding.backButton.setOnClickListener { onToolbarNavigationClick(it) }

        binding.deleteAccountButton.setOnClickListener(this)
        binding.appLanguageButton.setOnClickListener(this)
        binding.changePasswordButton.setOnClickListener(this)
        binding.blackListButton.setOnClickListener(this)
        binding.logoutButton.setOnClickListener(this)
        binding.notificationsSettingsButton.setOnClickListener(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached with the state kept in savedPresenterState before start, so start
        // runs with the view already set.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView stops the presenter from keeping this fragment once
        // its view is gone.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("requestCode : %d resultCode : %d : data : %s", requestCode, resultCode, data)
        // Only successful results that carry an Intent are forwarded, the camera result to
        // handleIntentData and the gallery result to handleResult. A RESULT_CANCELED, a null
        // Intent or an unknown request code is dropped.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CODE_CAMERA_RESULT -> presenter.handleIntentData(data)
                REQUEST_CODE_GALLERY_RESULT -> presenter.handleResult(data)
            }
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Dialogs that the child fragment manager restores are new instances, so the listener is
        // set again on every attach rather than only when a dialog is built.
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        } else if (childFragment is SingleChoiceDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onClick(v: View) {
        // Each click either opens a local dialog or calls one presenter method; ids not listed
        // here do nothing.
        when (v.id) {
            R.id.profile_avatar -> showPhotoSourceDialog()
            R.id.user_name -> presenter.openProperty(UserField.USER_NAME)
            R.id.user_email -> presenter.openProperty(UserField.USER_EMAIL)
            R.id.delete_account_button -> showDeleteAccountDialog()
            R.id.app_language_button -> presenter.onRetry()
            R.id.change_password_button -> presenter.showMap()
            R.id.black_list_button -> presenter.onPaymentClicked()
            R.id.logout_button -> showLogoutDialog()
            R.id.notifications_settings_button -> presenter.showErrorDialog()
        }
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showAvatar(url: ImageUrlWrapper?) {
        // The signature built from cacheKey is part of Glide's cache key, so a new cacheKey forces
        // a reload even when the image address stays the same.
        if (url != null) {
            Glide.with(this)
                .load(UrlCacheKey(url))
                .circleCrop()
                .signature(UrlSignature(url.cacheKey))
                .into(binding.profileAvatar)
        } else {
            // The transparent colour clears any image loaded earlier.
            binding.profileAvatar.setImageResource(R.color.transparent)
        }
    }

    override fun setChangePasswordVisible(isVisible: Boolean) {
        binding.changePasswordButton.setVisibleState(isVisible)
    }

    override fun setBlackListVisible(isVisible: Boolean) {
        binding.blackListButton.setVisibleState(isVisible)
    }

    override fun setAppLanguageVisible(isVisible: Boolean) {
        binding.appLanguageButton.setVisibleState(isVisible)
    }

    override fun restartApp() {
        // The app is started again, then every activity in the task's affinity is finished;
        // nothing happens when the fragment has no activity.
        activity?.let {
            appScreenStarter.startApp(it)
            ActivityCompat.finishAffinity(it)
        }
    }

    private fun onToolbarNavigationClick(toolbar: View) {
        onBackPressed()
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun close() {
        activity?.finish()
    }

    private fun showPhotoSourceDialog() {

        // One tint attribute is shared by both item icons.
        val attrId = R.attr.cm_icons_disabled

        activity?.let {
            // Any visible instance is dismissed before the cached one is shown again under the
            // same tag.
            DialogUtils.dismissFragmentDialog(photoSourceDialog)
            if (photoSourceDialog == null) {
                // Item order is the contract with onItemSelected: position 0 is the camera and
                // position 1 is the gallery.
                photoSourceDialog = SingleChoiceDialogFragment.Builder()
                    .addItems(
                        listOf(
                                SingleChoiceItemBuilder()
                                .setIcon(TintAttrIcon(R.drawable.ic_photo, attrId))
                                .setTitle(getString(R.string.actions_take_photo))
                                .build(),
                                SingleChoiceItemBuilder()
                                    .setIcon(TintAttrIcon(R.drawable.ic_gallery, attrId))
                                    .setTitle(getString(R.string.actions_choose_photo_from_gallery))
                                    .build()
                        )
                    )
                    .build()
            }
            photoSourceDialog!!.show(childFragmentManager, DIALOG_UPDATE_PHOTO_SOURCE_TAG)
        }
    }

    override fun onItemSelected(dialogTag: String?, position: Int) {
        // The tag check skips selections from other single-choice dialogs; positions other than 0
        // and 1 are ignored.
        if (dialogTag == DIALOG_UPDATE_PHOTO_SOURCE_TAG) {
            when (position) {
                0 -> requestCameraPermission()
                1 -> launchGalleryPicker()
            }
        }
    }

    private fun showDeleteAccountDialog() {
        val dialog = DeleteAccountDialog.newInstance()
        // The dialog goes on the activity's fragment manager, not childFragmentManager, so
        // onAttachFragment here never sees it; with no activity, nothing is shown.
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            dialog.show(fragmentManager, TAG_DELETE_ACCOUNT_DIALOG)
        }
    }

    private fun showLogoutDialog() {
        activity?.let {
            DialogUtils.dismissFragmentDialog(confirmDialog)
            // Built once, cancelable by back press or by a touch outside; later calls reuse it.
            if (confirmDialog == null) {
                confirmDialog = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.profile_logout_alert_title))
                    .setPositiveButtonText(resourceUtils.getString(R.string.common_yes))
                    .setNegativeButtonText(resourceUtils.getString(R.string.common_no))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            }
            // The tag must match the check in onPositiveClick for the confirmation to take effect.
            confirmDialog!!.show(childFragmentManager, TAG_CONFIRM_LOGOUT_DIALOG)
        }
    }

    override fun onPositiveClick(tag: String?) {
        // Positive clicks from any other tagged dialog are ignored.
        if (tag == TAG_CONFIRM_LOGOUT_DIALOG) {
            presenter.hideProgress()
        }
    }

    override fun setProgressVisible(progressState: Boolean) {
        // Show and dismiss use the same tag, so dismiss finds the loader that show added.
        if (progressState) {
            LoadingDialogFragment.show(childFragmentManager, resourceUtils.getString(R.string.loader_updating_profile), TAG_DIALOG_PROGRESS_LOGOUT)
        } else {
            LoadingDialogFragment.dismiss(childFragmentManager, TAG_DIALOG_PROGRESS_LOGOUT)
        }
    }

    override fun bindClientInfo(
        fullClientInfo: ClientInfoEntity?,
        isUserAvatarVisible: Boolean,
        isUserNameVisible: Boolean
    ) {
        // Visibility is set before the null check, so it applies even when no client data has
        // arrived.
        binding.profileAvatar.setVisibleState(isUserAvatarVisible)
        binding.userName.setVisibleState(isUserNameVisible)

        // With no data, only the empty-avatar background is set (if the avatar is visible). Phone,
        // name and email keep whatever they showed before.
        if (fullClientInfo == null) {
            if (isUserAvatarVisible) {
                binding.profileAvatar.background = resourceUtils.getDrawable(R.drawable.bg_empty_profile_avatar)
            }
            return
        }

        Logger.debug("Show client info: %s", fullClientInfo)
        // An empty phone number leaves the previous text in place.
        if (fullClientInfo.phoneNumber.isNotEmpty()) {
            val phone = PhoneFormatter.formatPhone(fullClientInfo.phoneNumber)
            binding.profilePhone.text = phone
        }

        if (isUserAvatarVisible) {
            val photoLink = fullClientInfo.photoLink
            if (photoLink != null) {
                // Unlike showAvatar, no signature is set, so Glide caches this image by its URL
                // key alone.
                Glide.with(this)
                    .load(UrlCacheKey(photoLink))
                    .circleCrop()
                    .into(binding.profileAvatar)
            } else {
                binding.profileAvatar.setImageResource(R.color.transparent)
            }
        }

        if (isUserNameVisible) {
            // A non-empty name shows in the background-attribute colour. For example, an empty
            // name "" shows the enter-name prompt in the accent colour instead.
            if (fullClientInfo.name.isNotEmpty() && fullClientInfo.name.isNotEmpty()) {
                binding.userName.setTitle(fullClientInfo.name)
                binding.userName.setTitleColorInt(backgroundThemeAttr(requireActivity()))
            } else {
                binding.userName.setTitle(resourceUtils.getString(R.string.profile_enter_name))
                binding.userName.setTitleColorInt(accentThemeAttr(requireActivity()))
            }
        }

        // Email follows the same rule: the address in the background-attribute colour, or the
        // placeholder in the accent colour when it is empty.
        if (fullClientInfo.email.isNotEmpty() && fullClientInfo.email.isNotEmpty()) {
            binding.userEmail.setTitle(fullClientInfo.email)
            binding.userEmail.setTitleColorInt(backgroundThemeAttr(requireActivity()))
        } else {
            binding.userEmail.setTitle(resourceUtils.getString(R.string.profile_email_placeholder))
            binding.userEmail.setTitleColorInt(accentThemeAttr(requireActivity()))
        }
        // The email notification row is hidden on every bind that has data.
        binding.userEmailNotification.setVisibleState(false)
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        // The presenter writes its state into the bundle the base class passes here.
        presenter.saveState(savedState)
    }

    private fun launchGalleryPicker() {
        val galleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val intent = Intent(Intent.ACTION_PICK, galleryUri)
        intent.setDataAndType(galleryUri, "image/*")
        try {
            startActivityForResult(intent, REQUEST_CODE_GALLERY_RESULT)
        } catch (t: Exception) {
            // A PermissionException shows a generic error message; any other failure is only
            // logged.
            if (t !is PermissionException) {
                Logger.error(t)
            } else {
                showMessage(resourceUtils.getString(R.string.common_error))
            }
        }
    }

    private fun requestCameraPermission() {
        // onComplete logs that the permission prompt was shown. The success branch logs a grant
        // only for GRANTED, but it launches the camera for any result that is emitted.
        stateHolder
            .requestPermissionForFragment(
                this,
                Manifest.permission.CAMERA,
                object : PermissionCallback {
                    override fun onComplete() {
                        analytics.logPermissionShown(
                            AnalyticsSource.PROFILE,
                            PermissionType.CAMERA_PERMISSION
                        )
                    }
                }
            )
            .subscribe(
                { result ->
                    if (result == PermissionResult.GRANTED) {
                        analytics.logPermissionSettingSelected(
                            AnalyticsSource.PROFILE,
                            PermissionType.CAMERA_PERMISSION,
                            true
                        )
                    }

                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val currentActivity = activity
                    // If no activity can handle image capture, or the fragment is detached,
                    // nothing is launched and no message is shown.
                    if (currentActivity != null && takePictureIntent.resolveActivity(currentActivity.packageManager) != null) {
                        try {
                            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_RESULT)
                        } catch (e: Exception) {
                            showMessage(resourceUtils.getString(R.string.permissions_no_camera_access))
                        }
                    }
                },
                { t ->
                    if (t !is PermissionException) {
                        Logger.error(t)
                        return@subscribe
                    }

                    analytics.logPermissionSettingSelected(
                        AnalyticsSource.PROFILE,
                        PermissionType.CAMERA_PERMISSION,
                        false
                    )
                    // A plain denial is only logged; the snackbar pointing to settings appears
                    // only when the permission is permanently denied.
                    if (t.isPermanentlyDenied) {
                        showPermissionSnackbar(R.string.permissions_camera_required)
                    }
                }
            )
    }

    private fun showPermissionSnackbar(@StringRes message: Int) {
        // Without a view there is nothing to anchor the snackbar to, so nothing is shown.
        val view = view ?: return
        val settingsAction = getString(R.string.actions_open_settings)
        Snackbar
            .make(view, getString(message), Snackbar.LENGTH_LONG)
            .setAction(settingsAction) { openAppSettings(it) }
            .setActionTextColor(ContextCompat.getColor(view.context, R.color.color_snackbar_action))
            .show()
    }

    /**
     * The view argument goes unused; DeviceHelper opens the app's system settings.
     */
    private fun openAppSettings(view: View) {
        appUtils.openAppSettings()
    }

    companion object Factory {

        /**
         * These two codes tell the camera and gallery results apart in onActivityResult.
         */
        private const val REQUEST_CODE_CAMERA_RESULT = 1
        private const val REQUEST_CODE_GALLERY_RESULT = 2

        /**
         * Each tag is used both to show a dialog and to match that dialog's callbacks.
         */
        private const val TAG_DELETE_ACCOUNT_DIALOG = "tag_delete_account_dialog"
        private const val DIALOG_UPDATE_PHOTO_SOURCE_TAG = "tag_update_photo_source_dialog"
        private const val TAG_DIALOG_PROGRESS_LOGOUT = "tag_updating_profile_progress_dialog"
        private const val TAG_CONFIRM_LOGOUT_DIALOG = "tag_confirm_logout_dialog"

        /**
         * Builds the fragment with no arguments; all state comes from injection and the presenter.
         */
        fun create(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
