/*
 * Wraps a PermissionRequester bound to the current FragmentActivity to check and request call log,
 * camera, location and notification permissions, and routes each outcome to the PermissionCallback
 * registered for a PermissionOwnerType. attachActivity must run first: until then the activity and
 * the requester are null, so permission checks report false and requests return without effect.
 * Each request method subscribes to the requester. On success or a PermissionException it calls a
 * private handler, which notifies callbacks while holding the map lock and then emits a
 * PermissionResult on resultFlow. Location settings dialogs started by showRationale come back
 * through onActivityResult, which maps codes 15, 16 and 17 to owners but emits nothing on the
 * flow.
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
import androidx.fragment.app.FragmentActivity
import app.analytics.AppEventTracker
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils.isActivityViewVisible
import app.helpers.DeviceHelper
import app.location.status.Status2
import app.permission.PermissionRequester
import app.permissions.PermissionsManager.PermissionOwnerType
import app.settings.AppPreferences
import com.zennomex.R
import com.zennomex.core.util.permission.MultiplePermissionException
import com.zennomex.core.util.permission.PermissionException
import com.google.android.material.snackbar.Snackbar
import java.util.Collections
import java.util.EnumMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

internal class PermissionsProviderImpl(
    private val analytics: AppEventTracker,
    private val appUtils: DeviceHelper,
    private val resourceUtils: ResourceProvider,
    private val appCoreUtils: AppUtils,
    private val appPrefs: AppPreferences,
) : PermissionsManager {

    /**
     * Set together with the activity in attachActivity; the safe calls below make every request a
     * no-op while it is null.
     */
    private var permissionsManager: PermissionRequester? = null
    /**
     * Replaced only by attachActivity, so every check and request uses the most recently attached
     * activity.
     */
    private var activity: FragmentActivity? = null
    /**
     * Holds one callback per owner. The synchronizedMap locks on itself, so the
     * synchronized(callbacks) blocks below share its lock, and callbacks are invoked while that
     * lock is held.
     */
    private val callbacks = Collections.synchronizedMap(EnumMap<PermissionOwnerType, PermissionCallback>(
            PermissionOwnerType::class.java))
    /**
     * Both must be granted for hasPermissions and both declared in the manifest for canRequest;
     * requestPermission asks for them together.
     */
    private val permissionNames = arrayOf(
        Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE)

    override fun hasPermissions() = hasAllPermissions(*permissionNames)

    /**
     * SupervisorJob keeps one failed emission from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With no replay, a result emitted while nobody collects is lost. The single extra slot plus
     * DROP_OLDEST means emit never suspends, and a slow collector loses the older buffered result
     * instead.
     */
    private val resultFlow = MutableSharedFlow<PermissionResult>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override fun observeState(): Flow<PermissionResult> = resultFlow

    override fun isEnabled() = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Below API 33 there is no runtime notification permission, so this returns true without
     * checking.
     */
    override fun isDisabled() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        hasPermission(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        true
    }

    /**
     * Reads only the device location switch and a stored preference, not any permission: true when
     * location is off and the enable-location dialog flag is false.
     */
    override fun isGranted() = !appCoreUtils.isLocationEnabled() && !appPrefs.isShowEnableLocationDialog

    override fun canRequest(): Boolean {
        // Without an attached activity the manifest can't be read, so requests are treated as not
        // allowed.
        val activity = activity ?: return false
        return isDeclaredInManifest(activity, permissionNames)
    }

    /**
     * Returns whether CAMERA is currently granted, and false when no activity is attached.
     */
    override fun isPermanentlyDenied() =
        hasPermission(Manifest.permission.CAMERA)

    override fun onDestroy() {
        // On API 33 and above this asks for POST_NOTIFICATIONS through the requester; on other
        // versions it does nothing.
        val activity = activity ?: return

        // Android 13 notifications request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The success value is ignored. A PermissionException shows a snackbar whose action
            // opens app settings, and any other error is only logged.
            permissionsManager?.requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS)?.subscribe({
                System.currentTimeMillis()
            }, { t ->
                if (t is PermissionException) {
                    val act = this.activity
                    if (act != null) {
                        // Reads this.activity again when the error arrives; with no content view
                        // the snackbar is skipped.
                        val view = act.findViewById<View?>(android.R.id.content)?.rootView ?: return@subscribe
                        Snackbar.make(view, R.string.permissions_no_notifications_access,
                                0).setAction(R.string.actions_open_settings) {
                            appUtils.openAppSettings()
                        }.setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action)).setDuration(0).show()
                    }
                } else {
                    Timber.e(t)
                }
            })
        }
    }

    override fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
        // A new requester is created for each attached activity, so both fields always refer to
        // the same activity.
        permissionsManager = PermissionRequester.createForActivity(activity)
    }

    override fun register(owner: PermissionOwnerType, callback: PermissionCallback) {
        synchronized(callbacks) {
            // Replaces any earlier callback for the same owner.
            callbacks[owner] = callback
        }
    }

    override fun unregister(owner: PermissionOwnerType, callback: PermissionCallback) {
        synchronized(callbacks) {
            // Removes the entry only if the stored callback equals the given one, so a late
            // unregister from a replaced callback leaves the newer registration in place.
            if (callbacks[owner] == callback) callbacks.remove(owner)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only codes 15, 16 and 17 are handled, and only with RESULT_OK or RESULT_CANCELED; any
        // other request code or result code is ignored.
        when (requestCode) {
            15,
            16,
            17,
            -> when (resultCode) {
                Activity.RESULT_OK -> dispatchOkResult(requestCode)
                Activity.RESULT_CANCELED -> dispatchCancelledResult(requestCode)
            }
        }
    }

    override fun showRationale(status: Status2, requestCode: Int) {
        Timber.d("Show enable location dialog")

        val activity = activity
        // Skips the dialog when no activity is attached or its view isn't visible.
        if (activity == null || !isActivityViewVisible(activity)) return
        try {
            // A status without a pending intent has nothing to show, so nothing is started.
            val pendingIntent = status.pendingIntent ?: return
            // The result arrives in the activity under this requestCode; onActivityResult acts on
            // it only for 15, 16 or 17.
            this.activity?.startIntentSenderForResult(pendingIntent.intentSender, requestCode, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            Timber.e(e)
        }
    }

    override fun requestPermission(requestCode: Int) {
        val activity = activity ?: return
        // If either permission is missing from the manifest, AUTH is told it was denied without
        // any prompt being shown.
        if (!canRequest()) {
            onAuthPermissionDenied(requestCode)
            return
        }

        // Recorded before the prompt appears, so it stays set even if the request later fails with
        // some other error.
        appPrefs.isCallsPermissionRequested = true
        permissionsManager?.requestPermissions(activity, permissionNames, null)?.subscribe(
            { onAuthPermissionGranted(requestCode) },
            {
                // Only a MultiplePermissionException counts as a denial; other errors are logged
                // and no callback or result is sent.
                if (it is MultiplePermissionException) {
                    onAuthPermissionDenied(requestCode)
                } else {
                    Timber.e(it)
                }
            })
    }

    //================================================================
    // Camera
    //================================================================

    // The interface's name for the camera request (ArTrackingViewModel asks with code 42).
    override fun cancelRequestCode(requestCode: Int) {
        val activity = activity ?: return
        // A grant goes to AR_TRACKING's onCameraGranted and emits a CAMERA result, and a
        // PermissionException does the same for a denial; other errors are only logged.
        permissionsManager?.requestPermission(activity, Manifest.permission.CAMERA)?.let {
            it.subscribe(
                { onCameraPermissionGranted(requestCode) }, { t ->
                    if (t is PermissionException) {
                        onCameraPermissionDenied(requestCode)
                    } else {
                        Timber.e(t)
                    }
                })
        }
    }

    private fun onCameraPermissionGranted(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionOwnerType.AR_TRACKING]?.onCameraGranted(requestCode)
        }

        // The emission is launched on the IO scope, so flow collectors see it only after the
        // callback has already returned.
        notifyPermissionResult(PermissionType.CAMERA, requestCode, isGranted = true)
    }

    private fun onCameraPermissionDenied(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionOwnerType.AR_TRACKING]?.onCameraDenied(requestCode)
        }

        notifyPermissionResult(PermissionType.CAMERA, requestCode, isGranted = false)
    }

    //================================================================
    // Phone permissions
    //================================================================

    private fun onAuthPermissionGranted(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionOwnerType.AUTH]?.onAuthGranted(requestCode)
        }

        notifyPermissionResult(PermissionType.INCOMING_CALLS, requestCode, isGranted = true)
    }

    private fun onAuthPermissionDenied(requestCode: Int) {
        synchronized(callbacks) {
            callbacks[PermissionOwnerType.AUTH]?.onAuthDenied(requestCode)
        }

        notifyPermissionResult(PermissionType.INCOMING_CALLS, requestCode, isGranted = false)
    }

    //================================================================
    // Location
    //================================================================

    // The interface's name for the location request (ArTrackingViewModel asks with code 9).
    override fun cancelRequest(requestCode: Int) {
        val activity = activity ?: return
        // A null source, for a code the mapper has no source for, turns off every analytics call
        // below but not the request itself.
        val source = RequestCodeMapper.mapRequestCode(requestCode)
        // Only these three codes may offer the app settings snackbar after a permanent denial.
        val canOpenSettings = requestCode == 6 ||
            requestCode == 7 ||
            requestCode == 4

        permissionsManager?.requestLocationPermission(activity, object
            : app.permission.PermissionCallback {
            // Logs that the prompt was shown when the requester reports completion.
            override fun onComplete() {
                if (source != null) {
                    analytics.logPermissionShown(source, app.analytics.PermissionType.GEO_PERMISSION)
                }
            }
        })?.let {
            it.subscribe(
                {
                    // Only GRANTED is logged to analytics, but every value emitted on success
                    // leads to onLocationPermissionGranted.
                    if (it == app.permission.PermissionResult.GRANTED) {
                        if (source != null) {
                            analytics.logPermissionSettingSelected(source,
                                    app.analytics.PermissionType.GEO_PERMISSION, isEnabled = true)
                        }
                    }
                    onLocationPermissionGranted(requestCode)
                }, { t ->
                    if (t is PermissionException) {
                        // Callbacks and the LOCATION result go out before the snackbar and the
                        // analytics log.
                        onLocationPermissionDenied(requestCode)
                        // For example, code 6 with isPermanentlyDenied shows the snackbar, while
                        // code 9 with the same error only notifies callbacks.
                        if (canOpenSettings && t.isPermanentlyDenied) {
                            val view = this.activity?.findViewById<View?>(android.R.id.content)?.rootView
                            if (view != null) {
                                Snackbar.make(view, R.string.permissions_location_required,
                                        Snackbar.LENGTH_LONG).setAction(R.string.actions_open_settings) {
                                    appUtils.openAppSettings()
                                }.setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action)).show()
                            }
                        }

                        if (source != null) {
                            analytics.logPermissionSettingSelected(source,
                                    app.analytics.PermissionType.GEO_PERMISSION, isEnabled = false)
                        }
                    } else {
                        Timber.e(t)
                    }
                })
        }
    }

    private fun dispatchCancelledResult(requestCode: Int) {
        // Code 15 reaches MAIN_FRAGMENT, and 16 and 17 both reach MAIN_MAP. A cancellation calls
        // onResultCancelled rather than onResultDenied.
        when (requestCode) {
            15 -> onMapResultNotGranted(PermissionOwnerType.MAIN_FRAGMENT, requestCode)
            16 -> onMapResultNotGranted(PermissionOwnerType.MAIN_MAP, requestCode)
            17 -> {
                onMapResultNotGranted(PermissionOwnerType.MAIN_MAP, requestCode)
            }
        }
    }

    private fun dispatchOkResult(requestCode: Int) {
        // Uses the same code-to-owner mapping as dispatchCancelledResult, but calls
        // onResultGranted.
        when (requestCode) {
            15 -> onMapResultGranted(PermissionOwnerType.MAIN_FRAGMENT, requestCode)
            16 -> onMapResultGranted(PermissionOwnerType.MAIN_MAP, requestCode)
            17 -> {
                onMapResultGranted(PermissionOwnerType.MAIN_MAP, requestCode)
            }
        }
    }

    /**
     * A missing callback is skipped silently. Settings-dialog results are never emitted on
     * resultFlow.
     */
    private fun onMapResultGranted(owner: PermissionOwnerType, requestCode: Int) {
        synchronized(callbacks) {
            callbacks[owner]?.onResultGranted(requestCode)
        }
    }

    private fun onMapResultNotGranted(owner: PermissionOwnerType, requestCode: Int) {
        synchronized(callbacks) {
            callbacks[owner]?.onResultCancelled(requestCode)
        }
    }

    private fun onLocationPermissionGranted(requestCode: Int) {
        Timber.d("Location access allowed. Request code: $requestCode")

        // The first matching code set wins, so a code found in more than one set reaches only that
        // branch's owners. MAIN_MAP is told in all three branches, plus MAIN_FRAGMENT for geo
        // codes or AR_TRACKING for AR codes.
        when {
            requestCode in RequestCodeMapper.appRequestCodes -> {
                synchronized(callbacks) {
                    callbacks[PermissionOwnerType.MAIN_MAP]?.onResultGranted(requestCode)
                }
            }
            requestCode in RequestCodeMapper.geoRequestCodes -> {
                synchronized(callbacks) {
                    callbacks[PermissionOwnerType.MAIN_MAP]?.onResultGranted(requestCode)
                    callbacks[PermissionOwnerType.MAIN_FRAGMENT]?.onResultGranted(requestCode)
                }
            }
            requestCode in RequestCodeMapper.arRequestCodes -> {
                synchronized(callbacks) {
                    callbacks[PermissionOwnerType.MAIN_MAP]?.onResultGranted(requestCode)
                    callbacks[PermissionOwnerType.AR_TRACKING]?.onResultGranted(requestCode)
                }
            }
        }

        // Emitted even when the code is in none of the sets and no callback ran.
        notifyPermissionResult(PermissionType.LOCATION, requestCode, isGranted = true)
    }

    private fun onLocationPermissionDenied(requestCode: Int) {
        Timber.d("Location access denied. Request code: $requestCode")

        // Mirrors onLocationPermissionGranted, calling onResultDenied instead.
        when {
            requestCode in RequestCodeMapper.appRequestCodes -> {
                synchronized(callbacks) {
                    callbacks[PermissionOwnerType.MAIN_MAP]?.onResultDenied(requestCode)
                }
            }
            requestCode in RequestCodeMapper.geoRequestCodes -> {
                synchronized(callbacks) {
                    callbacks[PermissionOwnerType.MAIN_MAP]?.onResultDenied(requestCode)
                    callbacks[PermissionOwnerType.MAIN_FRAGMENT]?.onResultDenied(requestCode)
                }
            }
            requestCode in RequestCodeMapper.arRequestCodes -> {
                synchronized(callbacks) {
                    callbacks[PermissionOwnerType.MAIN_MAP]?.onResultDenied(requestCode)
                    callbacks[PermissionOwnerType.AR_TRACKING]?.onResultDenied(requestCode)
                }
            }
        }

        notifyPermissionResult(PermissionType.LOCATION, requestCode, isGranted = false)
    }

    /**
     * Opens current application details in settings.
     */
    override fun openSettings() {
        val activity = activity ?: return
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI selects this app's own details page.
        settingsIntent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(settingsIntent)
    }

    private fun notifyPermissionResult(permission: PermissionType, requestCode: Int, isGranted: Boolean) {
        scope.launch {
            resultFlow.emit(PermissionResult(permission, requestCode, isGranted))
        }
    }

    /**
     * False when no activity is attached, so every check built on it reports not granted.
     */
    private fun hasPermission(permission: String) = activity?.let {
        androidx.core.content.ContextCompat.checkSelfPermission(it, permission) == PackageManager.PERMISSION_GRANTED
    } ?: false

    /**
     * True only if each given name is granted; here it is called only with the two call
     * permissions.
     */
    private fun hasAllPermissions(vararg permission: String): Boolean =
        permission.all { hasPermission(it) }

    private fun isDeclaredInManifest(activity: FragmentActivity, permissionNames: Array<String>): Boolean {
        // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
        val info = activity.packageManager.getPackageInfo(activity.packageName,
                PackageManager.GET_PERMISSIONS)
        // A null requestedPermissions array counts as not declared, so the result is false.
        return permissionNames.all { info.requestedPermissions?.contains(it) == true }
    }
}
