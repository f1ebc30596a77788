/*
 * Runs the profile screen as the view half of a presenter pair. Lifecycle callbacks attach, start,
 * save and detach the injected presenter. Clicks go either to presenter methods or to local
 * dialogs, and the presenter sends data back through the ProfileView methods. Changing the avatar
 * is a chain: the photo-source dialog reports the picked row to onItemSelected, which asks for
 * camera permission and starts capture, or starts the gallery picker; onActivityResult then hands
 * a successful result to the presenter. The injection in onCreate must happen before any injected
 * field is read.
 */
package profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.analytics.EventSource
import app.analytics.PermissionType
import app.notification.push.UserInputField
import app.order.screen.OrderPreviewView
import app.permission.PermissionCallback
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.phone.PhoneFormatter
import app.profile.ClientInfoEntity
import app.profile.deleteaccount.DeleteAccountDialog
import app.resids.BaseFragment
import app.theme2.ThemeAttributes
import app.ui.util.setVisible
import app.di.AppComponentHolder
import app.binding.FragmentProfileBinding
import utils.DialogUtils
import app.core3.ExternalLinkOpener
import app.core3.ResourceProvider
import app.order.helpers.SystemActionsHelper
import logging.Logger2
import com.bumptech.glide.Glide
import com.zennomex.R
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.google.android.material.snackbar.Snackbar
import feature.DialogCallback
import image.ImageSignature
import javax.inject.Inject
import url.cache.UrlCacheKey as ImageUrlCacheKey
import singlechoice.SingleChoiceDialog
import singlechoice.SingleChoiceItemBuilder
import tgf.core.repository.common.entity.ImageUrlWrapper
import dialog.InfoDialogFragment
import ui.dialog.ProgressDialog
import androidx.core.app.ActivityCompat

/**
 * Implements the click and dialog listener interfaces itself, so this one instance receives button
 * clicks, the row picked in the photo-source dialog and the logout confirmation.
 */
class ProfileFragment  : BaseFragment(), ProfileView,
    View.OnClickListener,
    DialogCallback,
    InfoDialogFragment.Listener,
    SingleChoiceDialog.ItemSelectedListener {

    companion object {

        /**
         * Both showing and hiding the progress dialog use this tag, so hide finds the same dialog
         * instance.
         */
        private const val TAG_UPDATE_PROGRESS = "tag_updating_profile_progress_dialog"
        private const val TAG_CONFIRM_LOGOUT_DIALOG = "tag_confirm_logout_dialog"

        /**
         * These request codes are how onActivityResult tells a camera result from a gallery
         * result, so the two values must differ.
         */
        private const val REQUEST_TAKE_PHOTO = 1
        private const val REQUEST_GALLERY = 2

        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }

    }

    /**
     * Both dialogs are built on first use and kept, so later shows reuse the same instance after
     * DialogUtils.dismiss is called on it.
     */
    private var logoutDialog: InfoDialogFragment? = null
    private var photoSourceDialog: SingleChoiceDialog? = null

    /**
     * The injected fields are lateinit and filled in onCreate, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appScreenStarter: ExternalLinkOpener

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var appUtils: SystemActionsHelper

    @Inject
    lateinit var analytics: AnalyticsEvents

    @Inject
    lateinit var presenter: OrderPreviewView

    /**
     * Assigned in onCreateView; the presenter is attached only after that and detached in
     * onDestroyView, which keeps view callbacks within the binding's lifetime.
     */
    private lateinit var binding: FragmentProfileBinding
    private val permissionHelper = PermissionRequester.ViewBindingFactory.create(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentProfileBinding.c(inflater, container, false)

        // The name, email and avatar rows share the onClick dispatcher; the back button gets its
        // own handler.
        binding.profileAvatar.setOnClickListener(this)
        binding.userName.setOnClickListener(this)
        binding.userEmail.setOnClickListener(this)
        binding.backButton.setOnClickListener(this::handleAvatarClick)

        binding.notificationsSettingsButton.setOnClickListener(this)
        binding.appLanguageButton.setOnClickListener(this)
        binding.blackListButton.setOnClickListener(this)
        binding.changePasswordButton.setOnClickListener(this)
        binding.deleteAccountButton.setOnClickListener(this)
        binding.logoutButton.setOnClickListener(this)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedState here is the inherited property, not the savedInstanceState parameter of this
        // method.
        presenter.attachView(this, savedState)
        presenter.start()
    }

    override fun onDestroyView() {
        // Detaching comes before super.onDestroyView, while the binding's views still exist.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onSaveState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * Dispatches on the view id. An id not listed here does nothing, which is why the back button
     * uses a separate listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.profile_avatar -> showPhotoSourceDialog()
            R.id.notifications_settings_button -> presenter.showRetry()
            R.id.app_language_button -> {
                presenter.showMap()
            }
            R.id.delete_account_button -> {
                showDeleteAccountDialog()
            }
            R.id.black_list_button -> {
                presenter.showEmpty()
            }
            R.id.logout_button -> showLogoutDialog()
            R.id.user_email -> presenter.showProperty(UserInputField.USER_EMAIL)
            R.id.user_name -> presenter.showProperty(UserInputField.USER_NAME)
            R.id.change_password_button -> presenter.showSuccess()
        }
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    /**
     * The view parameter is unused; it exists only so this method can be passed as a method
     * reference to setOnClickListener.
     */
    private fun handleAvatarClick(view: View) {
        onBackPressed()
    }

    private fun launchGalleryPicker() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        intent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "image/*"
        )
        try {
            startActivityForResult(intent, REQUEST_GALLERY)
        } catch (e: Exception) {
            if (e is PermissionException) {
                showMessage(resourceUtils.getString(R.string.common_error))
            } else {
                Logger2.error(e)
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity. The row order matters: index 0 is take photo
     * and index 1 is gallery, which onItemSelected relies on, and the show tag must match the
     * string compared there.
     */
    private fun showPhotoSourceDialog() {
        if (activity != null) {
            DialogUtils.dismiss(photoSourceDialog)
            if (photoSourceDialog == null) {
                photoSourceDialog = SingleChoiceDialog.Builder()
                    .setItems(
                        listOf(
                            SingleChoiceItemBuilder()
                                .setIcon(TintAttrIcon(R.drawable.ic_photo, R.attr.cm_icons_disabled))
                                .setTitle(getString(R.string.actions_take_photo))
                                .build(),
                            SingleChoiceItemBuilder()
                                .setIcon(TintAttrIcon(R.drawable.ic_gallery, R.attr.cm_icons_disabled))
                                .setTitle(getString(R.string.actions_choose_photo_from_gallery))
                                .build()
                        )
                    ).build()
            }
            photoSourceDialog!!.show(childFragmentManager, "tag_update_photo_source_dialog")
        }
    }

    /**
     * Shown on the activity's fragment manager rather than childFragmentManager, so
     * onAttachFragment here never sees this dialog; if the activity is null, nothing is shown.
     */
    private fun showDeleteAccountDialog() {
        val dialogFragment: DialogFragment = DeleteAccountDialog.newInstance()
        activity?.supportFragmentManager?.let {
            dialogFragment.show(it, "tag_delete_account_dialog")
        }
    }

    /**
     * The dialog can be cancelled by back or an outside touch. Only the positive button leads
     * anywhere, through onPositiveClick matching TAG_CONFIRM_LOGOUT_DIALOG; the negative button
     * and cancelling take no action here.
     */
    private fun showLogoutDialog() {
        if (activity != null) {
            DialogUtils.dismiss(logoutDialog)

            if (logoutDialog == null) {
                logoutDialog = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.profile_logout_alert_title))
                    .setPositiveButtonText(resourceUtils.getString(R.string.common_yes))
                    .setNegativeButtonText(resourceUtils.getString(R.string.common_no))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build() as InfoDialogFragment
            }

            logoutDialog!!.show(childFragmentManager, TAG_CONFIRM_LOGOUT_DIALOG)
        }
    }

    /**
     * Does nothing once the fragment's view is gone. The action opens the app's system settings,
     * where the user can grant the permission.
     */
    private fun showPermissionSnackbar(message: Int) {
        view?.let {
            Snackbar.make(it, getString(message), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.actions_open_settings)) { appUtils.openAppSettings() }
                .o0(ContextCompat.getColor(it.context, R.color.color_snackbar_action))
                .V()
        }
    }

    /**
     * Analytics records the request when it is made. The outcome arrives asynchronously: a status
     * goes to handleCameraPermissionStatus and an error goes to handleCameraPermissionError.
     */
    private fun requestCameraPermission() {
        permissionHelper.request(
            this, Manifest.permission.CAMERA,
            object : PermissionCallback {
                override fun onPermissionRequested() {
                    analytics.trackPermissionRequested(
                        EventSource.PROFILE,
                        PermissionType.CAMERA_PERMISSION
                    )
                }
            }
        ).subscribe({ status -> handleCameraPermissionStatus(status) }) { e: Throwable ->
            handleCameraPermissionError(e)
        }
    }

    /**
     * Only GRANTED records a positive analytics result. The capture intent is started only when an
     * activity exists and resolveActivity finds a camera app; a failure at launch shows the
     * no-camera-access message instead.
     */
    private fun handleCameraPermissionStatus(status: PermissionResult): Unit {
        if (status === PermissionResult.GRANTED) {
            analytics.trackPermissionResult(
                EventSource.PROFILE,
                PermissionType.CAMERA_PERMISSION,
                true
            )
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (activity != null) {
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                try {
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO)
                } catch (e: java.lang.Exception) {
                    showMessage(resourceUtils.getString(R.string.permissions_no_camera_access))
                }
            }
        }
    }

    /**
     * A PermissionException records a negative analytics result. The settings snackbar appears
     * only when the denial is permanent; a plain denial shows nothing. Any other throwable is only
     * logged.
     */
    private fun handleCameraPermissionError(error: Throwable) {
        if (error is PermissionException) {
            analytics.trackPermissionResult(
                EventSource.PROFILE,
                PermissionType.CAMERA_PERMISSION,
                false
            )
            if (error.isPermanentlyDenied()) {
                showPermissionSnackbar(R.string.permissions_camera_required)
            }
        } else {
            Logger2.error(error)
        }
    }

    /**
     * Sets the listener every time a matching child dialog attaches, so a dialog that the child
     * fragment manager recreates still reports back to this fragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        } else if (childFragment is SingleChoiceDialog) {
            childFragment.setListener(this)
        }
    }

    /**
     * Ignores a null tag, other tags, and any position other than 0 or 1. For example, position 1
     * from "tag_update_photo_source_dialog" starts the gallery picker.
     */
    override fun onItemSelected(dialogTag: String?, position: Int) {
        if (dialogTag != null) {
            if (dialogTag == "tag_update_photo_source_dialog") {
                when (position) {
                    0 -> {
                        //Проверяем права доступа, если все ок открываем камеру
                        requestCameraPermission()
                    }
                    1 -> {
                        launchGalleryPicker()
                    }
                }
            }
        }
    }

    /**
     * A positive click counts only for the logout dialog; a positive click from any other tagged
     * dialog is ignored.
     */
    override fun onPositiveClick(dialogTag: String?) {
        if (dialogTag != null) {
            if (dialogTag == TAG_CONFIRM_LOGOUT_DIALOG) {
                presenter.onLogoutConfirmed()
            }
        }
    }

    /**
     * Cancelled results and null data are dropped. For example, requestCode 2 with RESULT_OK and
     * non-null data calls onGalleryPhotoPicked, while the same code with RESULT_CANCELED does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.debug("requestCode : %d resultCode : %d : data : %s", requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    REQUEST_TAKE_PHOTO -> {
                        presenter.onPhotoTaken(data)
                    }
                    REQUEST_GALLERY -> {
                        presenter.onGalleryPhotoPicked(data)
                    }
                }
            }
        }
    }

    /**
     * true shows the updating-profile dialog and false hides it, both under TAG_UPDATE_PROGRESS on
     * childFragmentManager.
     */
    override fun showProgress(progressState: Boolean) {
        if (progressState) {
            ProgressDialog.show(
                childFragmentManager,
                resourceUtils.getString(R.string.loader_updating_profile), TAG_UPDATE_PROGRESS
            )
        } else {
            ProgressDialog.hide(childFragmentManager, TAG_UPDATE_PROGRESS)
        }
    }

    /**
     * A null entity only sets the empty-avatar background and leaves the other fields as they
     * were. An empty phone keeps the previous phone text. An empty name or email shows a
     * placeholder string in the secondary text color; for example, name "" gives the
     * profile_enter_name text. Whenever the entity is non-null, the email notification view is
     * hidden.
     */
    override fun showClientInfo(fullClientInfo: ClientInfoEntity?) {
        if (fullClientInfo != null) {
            Logger2.debug("Show client info: %s", fullClientInfo)
            val clientPhone: String = fullClientInfo.phoneNumber
            if (clientPhone.isNotEmpty()) {
                val formattedPhoneNumber = PhoneFormatter.formatPhone(clientPhone)
                binding.profilePhone.text = formattedPhoneNumber
            }

            val avatar = fullClientInfo.photoLink
            if (avatar != null) {
                Glide.with(this).load(ImageUrlCacheKey(avatar)).c().into(binding.profileAvatar)
            } else {
                binding.profileAvatar.setImageResource(R.color.transparent)
            }

            val name = fullClientInfo.name
            if (name.isNotEmpty() && name.isNotEmpty()) {
                binding.userName.setTitle(name)
                binding.userName.setTitleColorInt(ThemeAttributes.getPrimaryTextColor(requireActivity()))
            } else {
                binding.userName.setTitle(resourceUtils.getString(R.string.profile_enter_name))
                binding.userName.setTitleColorInt(ThemeAttributes.getSecondaryTextColor(requireActivity()))
            }

            val email = fullClientInfo.email
            if (email.isNotEmpty() && email.isNotEmpty()) {
                binding.userEmail.setTitle(email)
                binding.userEmail.setTitleColorInt(ThemeAttributes.getPrimaryTextColor(requireActivity()))
            } else {
                binding.userEmail.setTitle(resourceUtils.getString(R.string.profile_email_placeholder))
                binding.userEmail.setTitleColorInt(ThemeAttributes.getSecondaryTextColor(requireActivity()))
            }

            binding.userEmailNotification.setVisible(false)

        } else {
            binding.profileAvatar.setBackground(resourceUtils.getDrawable(R.drawable.bg_empty_profile_avatar))
        }
    }

    /**
     * Loads the same way as the avatar in showClientInfo, but also passes an ImageSignature built
     * from url.cacheKey. A null url clears the image to transparent.
     */
    override fun setAvatar(url: ImageUrlWrapper?) {
        if (url != null) {
            Glide.with(this)
                .load(ImageUrlCacheKey(url))
                .c()
                .f0(ImageSignature(url.cacheKey))
                .into(binding.profileAvatar)
        } else {
            binding.profileAvatar.setImageResource(R.color.transparent)
        }
    }

    /**
     * The three visibility setters only forward the presenter's flag to their button.
     */
    override fun setChangePasswordButtonVisible(isVisible: Boolean) {
        binding.changePasswordButton.setVisible(isVisible)
    }

    override fun setAppLanguageButtonVisible(isVisible: Boolean) {
        binding.appLanguageButton.setVisible(isVisible)
    }

    override fun setBlackListButtonVisible(isVisible: Boolean) {
        binding.blackListButton.setVisible(isVisible)
    }

    /**
     * Opens the main screen and then finishes this activity together with the activities below it
     * in the same task. Does nothing when detached from an activity.
     */
    override fun openMainScreen() {
        activity?.let {
            appScreenStarter.openMainScreen(it)
            ActivityCompat.finishAffinity(it)
        }
    }

    /**
     * Finishes only the host activity. When detached, the safe call makes this a no-op.
     */
    override fun close() {
        activity?.finish()
    }

}
