/*
 * Connects one attached activity to runtime-permission prompts for location, camera, call log with
 * phone state, and notifications, and to the location-settings dialog. Callers must first pass an
 * activity to attachActivity, which also builds the PermissionRequester. Until then the request
 * methods do nothing, and the checks that read the activity report false. Each outcome is routed
 * by its request code to the callback registered for a screen in callbacks. Location, camera and
 * incoming-call outcomes are also emitted on statusFlow, while settings-dialog outcomes arrive
 * through onPermissionResult and reach only the screen callbacks.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsEvents
import app.analytics.PermissionType
import app.core3.ClipboardHelper
import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.order.helpers.SystemActionsHelper
import app.order.status.Status2
import app.permission.PermissionRequestListener
import app.permission.PermissionRequester
import app.settings.AppPreferences
import com.zennomex.R
import com.zennomex.core.util.permission.MultiplePermissionException
import com.zennomex.core.util.permission.PermissionException
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.EnumMap

class PermissionsProviderImp(
    private val analytics: AnalyticsEvents,
    private val appUtils: SystemActionsHelper,
    private val resourceUtils: ResourceProvider,
    private val appCoreUtils: DeviceUtils,
    private val appPrefs: AppPreferences
) : PermissionHost {

    /**
     * Created in attachActivity for the current activity. While it is null, every ?. chain on it
     * skips the request without error.
     */
    private var permissionRequester: PermissionRequester? = null

    private var activity: FragmentActivity? = null

    /**
     * Holds one callback per screen, since EnumMap keys are unique and subscribe overwrites.
     * synchronizedMap locks on the map itself, so the synchronized(callbacks) blocks below share
     * that lock and make check-then-remove and multi-screen dispatch atomic.
     */
    private val callbacks = Collections.synchronizedMap(EnumMap<PermissionHost.PermissionScreen, PermissionCallback>(
        PermissionHost.PermissionScreen::class.java))

    /**
     * Both entries count together: isGranted requires every one to be granted, and
     * requestPermission asks for them in one request.
     */
    private val requiredPermissions = arrayOf(
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. The Main dispatcher runs
     * each emit on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * There is no replay, so results emitted while nothing collects are lost. The single extra
     * slot with DROP_OLDEST means emit never suspends, and a slow collector gets the newest result
     * while an older buffered one is discarded.
     */
    private val permissionResults = MutableSharedFlow<PermissionResult>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With no activity the let yields null, which never equals PERMISSION_GRANTED, so the answer
     * is false rather than an exception.
     */
    private fun hasPermission(permission: String): Boolean {
        return activity?.let { currentActivity: FragmentActivity ->
            ContextCompat.checkSelfPermission(currentActivity, permission)
        } == PackageManager.PERMISSION_GRANTED
    }

    /**
     * One missing permission makes all return false; an empty argument list would return true.
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        return permissions.all(::hasPermission)
    }

    /**
     * Reads the package's requested-permission list from the manifest, not the grant state. A null
     * list or any absent entry gives false.
     */
    private fun hasDeclaredPermissions(activity: FragmentActivity, permissions: Array<String>): Boolean {
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
        return permissions.all { info.requestedPermissions?.contains(it) == true }
    }

    /**
     * Launched on scope so that callers inside subscriber lambdas need not suspend.
     */
    private fun notifyPermissionResult(permission: Permission, requestCode: Int, granted: Boolean) {
        scope.launch {
            permissionResults.emit(PermissionResult(permission, requestCode, granted))
        }
    }

    /**
     * Unregisters: it removes the screen's entry only while it still equals the given callback. A
     * newer callback stored by subscribe is left in place.
     */
    override fun observe(owner: PermissionHost.PermissionScreen, callback: PermissionCallback) {
        synchronized(callbacks) {
            if (callbacks[owner] == callback) {
                callbacks.remove(owner)
            }
        }
    }

    /**
     * Replaces any earlier callback for the same screen.
     */
    override fun subscribe(owner: PermissionHost.PermissionScreen, callback: PermissionCallback) {
        synchronized(callbacks) {
            callbacks[owner] = callback
        }
    }

    /**
     * Starts the pending intent carried by status so the system shows its dialog. The answer
     * returns to the activity under the same requestCode, and onPermissionResult handles codes 15,
     * 16 and 17.
     */
    override fun handleStatus(status: Status2, requestCode: Int) {
        Logger2.instance.info("Show enable location dialog")
        val currentActivity = activity
        // Skips when no activity is attached or ClipboardHelper.isActivityValid rejects it. A
        // status without a pendingIntent also does nothing.
        if (currentActivity == null || !ClipboardHelper.isActivityValid(currentActivity)) {
            return
        }

        try {
            status.pendingIntent?.let {
                activity?.startIntentSenderForResult(it.intentSender, requestCode, null, 0, 0, 0)
            }
        } catch (se: IntentSender.SendIntentException) {
            Logger2.instance.error(se)
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS, which is a runtime permission only from Android 13 (TIRAMISU).
     * Older versions, or a missing activity or requester, skip the request.
     */
    override fun checkPermissions() {
        activity
            ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU }
            ?.let {
                permissionRequester?.let { requester ->
                    requester.requestPermission(it, Manifest.permission.POST_NOTIFICATIONS)
                        ?.subscribe({ System.currentTimeMillis() }, { throwable ->
                            when (throwable) {
                                is PermissionException -> {
                                    // On a PermissionException, shows a snackbar on the root of
                                    // the content view with an action that opens the app's
                                    // settings page through appUtils. Other errors are only
                                    // logged.
                                    activity
                                        ?.findViewById<View?>(android.R.id.content)
                                        ?.rootView
                                        ?.also { rootView ->
                                            Snackbar.make(
                                                rootView,
                                                R.string.permissions_no_notifications_access,
                                                BaseTransientBottomBar.LENGTH_LONG
                                            )
                                                .setAction(R.string.actions_open_settings) { appUtils.openAppDetailsSettings() }
                                                .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                                                .setDuration(0)
                                                .show()
                                        }
                                }
                                else -> Logger2.instance.error(throwable)
                            }
                        })
                }
            }
    }

    /**
     * Camera results go only to the AR_TRACKING screen and then to statusFlow.
     */
    private fun onCameraGranted(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionHost.PermissionScreen.AR_TRACKING]?.onCameraGranted(requestCode)
        }
        notifyPermissionResult(Permission.CAMERA, requestCode, true)
    }

    private fun onCameraDenied(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionHost.PermissionScreen.AR_TRACKING]?.onCameraDenied(requestCode)
        }
        notifyPermissionResult(Permission.CAMERA, requestCode, false)
    }

    /**
     * Code 15 goes to MAIN_FRAGMENT and codes 16 and 17 go to MAIN_MAP; any other code is ignored.
     */
    private fun onSettingsCancelled(requestCode: Int) {
        when (requestCode) {
            15 -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_FRAGMENT]
                        ?.onSettingsCancelled(requestCode)
                }
            }
            16, 17 -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onSettingsCancelled(requestCode)
                }
            }
        }
    }

    /**
     * Uses the same routing as onSettingsCancelled but calls onLocationEnabled. For example, code
     * 16 reaches MAIN_MAP.onLocationEnabled(16).
     */
    private fun onSettingsAccepted(requestCode: Int) {
        when (requestCode) {
            15 -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_FRAGMENT]
                        ?.onLocationEnabled(requestCode)
                }
            }
            16, 17 -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationEnabled(requestCode)
                }
            }
        }
    }

    /**
     * Incoming-call results go only to the AUTH screen and then to statusFlow.
     */
    private fun onIncomingCallsGranted(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionHost.PermissionScreen.AUTH]
                ?.onIncomingCallsGranted(requestCode)
        }
        notifyPermissionResult(
            Permission.INCOMING_CALLS,
            requestCode,
            true
        )
    }

    private fun onIncomingCallsDenied(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionHost.PermissionScreen.AUTH]
                ?.onIncomingCallsDenied(requestCode)
        }
        notifyPermissionResult(
            Permission.INCOMING_CALLS,
            requestCode,
            false
        )
    }

    private fun onLocationGranted(requestCode: Int) {
        Logger2.instance.info("Location access allowed. Request code: $requestCode")
        // The first matching set wins, so a code present in several sets is routed only by the
        // earliest branch. A code found in no set reaches no screen but is still emitted below.
        when {
            ClipboardHelper.isRequestCodeIn(RequestCodeMapper.mainFlowRequestCodes, requestCode) -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationEnabled(requestCode)
                }
            }
            // Geo-streaming codes reach both MAIN_MAP and MAIN_FRAGMENT under a single lock.
            ClipboardHelper.isRequestCodeIn(RequestCodeMapper.geoStreamingRequestCodes, requestCode) -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationEnabled(requestCode)
                    callbacks[PermissionHost.PermissionScreen.MAIN_FRAGMENT]
                        ?.onLocationEnabled(requestCode)
                }
            }
            ClipboardHelper.isRequestCodeIn(RequestCodeMapper.arTrackingRequestCodes, requestCode) -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationEnabled(requestCode)
                    callbacks[PermissionHost.PermissionScreen.AR_TRACKING]
                        ?.onLocationEnabled(requestCode)
                }
            }
        }
        notifyPermissionResult(
            Permission.LOCATION,
            requestCode,
            true
        )
    }

    /**
     * Mirrors onLocationGranted, calling onLocationDenied on the same screens and emitting a false
     * result.
     */
    private fun onLocationDenied(requestCode: Int) {
        Logger2.instance.info("Location access denied. Request code: $requestCode")
        when {
            ClipboardHelper.isRequestCodeIn(RequestCodeMapper.mainFlowRequestCodes, requestCode) -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationDenied(requestCode)
                }
            }
            ClipboardHelper.isRequestCodeIn(RequestCodeMapper.geoStreamingRequestCodes, requestCode) -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationDenied(requestCode)
                    callbacks[PermissionHost.PermissionScreen.MAIN_FRAGMENT]
                        ?.onLocationDenied(requestCode)
                }
            }
            ClipboardHelper.isRequestCodeIn(RequestCodeMapper.arTrackingRequestCodes, requestCode) -> {
                synchronized(callbacks) {
                    callbacks[PermissionHost.PermissionScreen.MAIN_MAP]
                        ?.onLocationDenied(requestCode)
                    callbacks[PermissionHost.PermissionScreen.AR_TRACKING]
                        ?.onLocationDenied(requestCode)
                }
            }
        }
        notifyPermissionResult(
            Permission.LOCATION,
            requestCode,
            false
        )
    }

    /**
     * RequestCodeMapper may map the code to no analytics source, and then every analytics call
     * here is skipped while callbacks still run. Errors other than PermissionException are only
     * logged, with no screen callback and nothing on statusFlow.
     */
    override fun requestPermissionsFor(requestCode: Int) {
        activity?.also { currentActivity: FragmentActivity ->
            val requestLocation = RequestCodeMapper.fromRequestCode(requestCode)
            // these requests point the user to the app settings after a permanent denial
            val shouldShowActionToSettings = requestCode == 6
                    || requestCode == 7
                    || requestCode == 4

            permissionRequester?.let { requester ->
                requester.requestLocation(
                    activity = currentActivity,
                    callback = object : PermissionRequestListener {
                        // Tracks the shown event when the requester reports completion, before any
                        // success or error reaches subscribe.
                        override fun onComplete() {
                            requestLocation?.let {
                                analytics.trackPermissionShown(
                                    source = it,
                                    type = PermissionType.GEO_PERMISSION
                                )
                            }
                        }
                    }
                )?.subscribe({ result ->
                        if (result === app.permission.PermissionResult.GRANTED) {
                            requestLocation?.let {
                                analytics.trackPermissionSelected(
                                    source = it,
                                    type = PermissionType.GEO_PERMISSION,
                                    granted = true
                                )
                            }
                        }
                        // Any success value reaches onLocationGranted, but only GRANTED is also
                        // tracked as selected.
                        onLocationGranted(requestCode)
                    }, { throwable ->
                        when (throwable) {
                            is PermissionException -> {
                                // Screens learn of the denial before the snackbar and the
                                // analytics call.
                                onLocationDenied(requestCode)
                                // The snackbar appears only for codes 4, 6 or 7 when the exception
                                // reports a permanent denial. For example, code 6 denied
                                // permanently shows it, while code 5 in the same case does not.
                                if (shouldShowActionToSettings && throwable.isPermanentlyDenied) {
                                    activity?.let { activity ->
                                        activity
                                            .findViewById<View?>(android.R.id.content)
                                            ?.rootView
                                            ?.also { rootView ->
                                                Snackbar.make(
                                                    rootView,
                                                    R.string.permissions_location_required,
                                                    BaseTransientBottomBar.LENGTH_LONG
                                                )
                                                    .setAction(R.string.actions_open_settings) { appUtils.openAppDetailsSettings() }
                                                    .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                                                    .show()
                                            }
                                    }
                                }
                                // This records the denial path with granted = false.
                                requestLocation?.let {
                                    analytics.trackPermissionSelected(
                                        source = it,
                                        type = PermissionType.GEO_PERMISSION,
                                        granted = false
                                    )
                                }
                            }
                            else -> Logger2.instance.error(throwable)
                        }
                    })
            }
        }
    }

    /**
     * Requests READ_CALL_LOG and READ_PHONE_STATE together. If the manifest does not declare both,
     * shouldShowRationale is false and the request is reported as denied at once, without a prompt
     * and without touching the preference.
     */
    override fun requestPermission(requestCode: Int) {
        activity?.also { currentActivity: FragmentActivity ->
            if (!shouldShowRationale()) {
                onIncomingCallsDenied(requestCode)
                return
            }
            // Recorded before the prompt, so the preference is set even when the request then
            // fails.
            appPrefs.setCallsPermissionRequested(true)
            permissionRequester
                ?.requestPermissions(currentActivity, requiredPermissions, null)
                ?.subscribe({
                    onIncomingCallsGranted(requestCode)
                }, { throwable ->
                    if (throwable !is MultiplePermissionException) {
                        Logger2.instance.error(throwable)
                    } else {
                        // Only a MultiplePermissionException counts as a denial. Other errors are
                        // logged with no callback and no emission.
                        onIncomingCallsDenied(requestCode)
                    }
                })
        }
    }

    /**
     * Handles only codes 15, 16 and 17, and only with RESULT_OK or RESULT_CANCELED. For example,
     * code 15 with RESULT_CANCELED reaches MAIN_FRAGMENT.onSettingsCancelled(15), while any other
     * result code is ignored. The data intent is never read.
     */
    override fun onPermissionResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // results of the location settings dialogs
        when (requestCode) {
            15, 16, 17 -> when (resultCode) {
                Activity.RESULT_OK -> onSettingsAccepted(requestCode)
                Activity.RESULT_CANCELED -> onSettingsCancelled(requestCode)
            }
        }
    }

    /**
     * Requests the CAMERA permission. Success goes to onCameraGranted, a PermissionException goes
     * to onCameraDenied, and any other error is only logged.
     */
    override fun cancelRequest(requestCode: Int) {
        activity?.also { currentActivity: FragmentActivity ->
            permissionRequester?.let { requester ->
                requester.requestPermission(currentActivity, Manifest.permission.CAMERA)
                    ?.subscribe({ onCameraGranted(requestCode) }, { throwable ->
                        if (throwable !is PermissionException) {
                            Logger2.instance.error(throwable)
                        } else {
                            onCameraDenied(requestCode)
                        }
                    })
            }
        }
    }

    /**
     * Must run before any request. Each call swaps in the new activity and a fresh requester built
     * for it, so later requests and checks use that activity.
     */
    override fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
        permissionRequester = PermissionRequester.create(activity)
    }

    /**
     * Opens the system app-details settings screen for this package, and does nothing when no
     * activity is attached.
     */
    override fun dismissDialogs() {
        val context = this.activity ?: return

        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
            }
        )
    }

    /**
     * Reports whether CAMERA is currently granted.
     */
    override fun isRationaleNeeded() = hasPermission(Manifest.permission.CAMERA)

    override fun isGranted(): Boolean = hasPermissions(*requiredPermissions)

    /**
     * True only when location services are off and the isShowEnableLocationDialog preference is
     * false; no permission is checked.
     */
    override fun isPermissionGranted(): Boolean =
        !appCoreUtils.isLocationEnabled() && !appPrefs.isShowEnableLocationDialog

    /**
     * Checks that the call permissions are declared in the manifest, and is false without an
     * activity. requestPermission uses it as its gate.
     */
    override fun shouldShowRationale(): Boolean = activity?.let {
        hasDeclaredPermissions(it, requiredPermissions)
    } ?: false

    /**
     * Reports whether ACCESS_FINE_LOCATION is currently granted.
     */
    override fun hasPendingRequest(): Boolean = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Exposed as a read-only Flow, so callers can collect but cannot emit.
     */
    override val statusFlow: Flow<PermissionResult>
        get() = permissionResults

    /**
     * Below Android 13 notifications need no runtime grant, so it reports true there.
     */
    override fun isStateReady(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            true
        }
    }
}
