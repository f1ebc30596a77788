/*
 * Requests Android runtime permissions and reports each outcome as an RxJava Single that emits
 * GRANTED or ALREADY_GRANTED, or fails on denial. Two result wrappers, one for a single permission
 * and one for several, are built per instance from the caller and lifecycle owner that the
 * companion factories pass in. Each request first checks the current grant with ContextCompat and
 * launches a wrapper only when something is missing, then maps the returned grants to a result or
 * an error. Fragment variants resolve the host activity and delegate, and the location request
 * branches on SDK level.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.zennomex.core.util.activityresult.ActivityResultRxWrapper
import com.zennomex.core.util.activityresult.NullActivityResultException
import com.zennomex.core.util.permission.MultiplePermissionException
import com.zennomex.core.util.permission.PermissionException
import io.reactivex.Single
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts

class PermissionRequester private constructor(
        activityResultCaller: ActivityResultCaller,
        lifecycleOwner: LifecycleOwner
) {
    /**
     * Launched with one permission name; yields the boolean grant for it.
     */
    private val singlePermissionWrapper = ActivityResultRxWrapper<String, Boolean>(
            activityResultCaller,
            ActivityResultContracts.RequestPermission(),
            lifecycleOwner
    )

    /**
     * Launched with several names; yields a map from each name to its grant.
     */
    private val multiplePermissionWrapper = ActivityResultRxWrapper<Array<String>, Map<String, Boolean>>(
            activityResultCaller,
            ActivityResultContracts.RequestMultiplePermissions(),
            lifecycleOwner
    )

    fun requestLocationPermissionForFragment(fragment: Fragment, callback: PermissionCallback?): Single<PermissionResult> {
        // A fragment not attached to an activity yields an immediate NullActivityResultException
        // error without prompting.
        val activity = fragment.activity ?: return Single.error(NullActivityResultException())
        return requestLocationPermission(activity, callback)
    }

    fun requestPermissions(activity: Activity, permissionNames: Array<String>, callback: PermissionCallback?): Single<PermissionResult> {
        // On an empty array all returns true, so no request is launched and ALREADY_GRANTED is
        // emitted.
        val allGranted = permissionNames.all { permissionName ->
            ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED
        }

        if (allGranted) {
            return Single.just(PermissionResult.ALREADY_GRANTED)
        }

        return multiplePermissionWrapper.launch(permissionNames)
                .flatMap { permissions ->
                    if (permissions.isNotEmpty() && permissions.values.all { it }) {
                        // Reached only when the map is non-empty and every value is true; an empty
                        // map goes to the error branch.
                        Single.just(PermissionResult.GRANTED)
                    } else {
                        // Maps every requested name, granted or not, to its rationale flag for the
                        // exception.
                        val hasPermission = permissionNames.associate { permissionName ->
                            permissionName to activity.shouldShowRequestPermissionRationale(permissionName)
                        }
                        Single.error(MultiplePermissionException(hasPermission))
                    }
                }
                .doOnSubscribe {
                    // Runs on subscription, before any grant arrives; the already-granted shortcut
                    // never invokes the callback.
                    callback?.onComplete()
                }
    }

    fun requestPermission(activity: Activity, permissionName: String, callback: PermissionCallback? = null): Single<PermissionResult> {
        if (ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED) {
            return Single.just(PermissionResult.ALREADY_GRANTED)
        }

        return singlePermissionWrapper.launch(permissionName)
                .flatMap { isSuccess ->
                    if (isSuccess) {
                        Single.just(PermissionResult.GRANTED)
                    } else {
                        // Android reports true here when the user denied before without choosing
                        // not to be asked again.
                        val isHasPermission = activity.shouldShowRequestPermissionRationale(permissionName)
                        // The negated flag is true when no rationale would be shown after this
                        // denial.
                        Single.error(PermissionException(!isHasPermission))
                    }
                }
                .doOnSubscribe {
                    callback?.onComplete()
                }
    }

    fun requestPermissionForFragment(fragment: Fragment, permissionName: String, callback: PermissionCallback? = null): Single<PermissionResult> {
        val activity = fragment.activity ?: return Single.error(NullActivityResultException())
        return requestPermission(activity, permissionName, callback)
    }

    /**
     * Запрашиваем локейшн на всех система
     */
    fun requestLocationPermission(activity: Activity, callback: PermissionCallback?): Single<PermissionResult> {
        // Only fine location is checked, so a coarse-only grant still proceeds to a request.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return Single.just(PermissionResult.ALREADY_GRANTED)
        }

        // Below Android 12 the callback is passed on to the single fine location request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // на версии меньше Android 12 запрашиваем только ACCESS_FINE_LOCATION
            return requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, callback)
        }

        // на версии больше равной Android 12 запрашиваем ACCESS_COARSE_LOCATION и ACCESS_FINE_LOCATION
        return multiplePermissionWrapper.launch(arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ))
                .flatMap { permissions ->
                    when {
                        // Fine granted, with or without coarse, emits GRANTED.
                        permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {

                            Single.just(PermissionResult.GRANTED)
                        }

                        permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {

                            // Coarse only: a second single request for fine follows without the
                            // callback, and its denial fails the whole Single.
                            requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        }

                        else -> {
                            // True only when both permissions would show a rationale; the
                            // exception receives the negation.
                            val isHasPermission = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                                    activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                            Single.error(PermissionException(!isHasPermission))
                        }
                    }

                }
                .doOnSubscribe {
                    callback?.onComplete()
                }
    }

    companion object {

        /**
         * The fragment serves as both the result caller and the lifecycle owner.
         */
        fun createForFragment(fragment: Fragment): PermissionRequester = PermissionRequester(fragment, fragment)

        /**
         * Same pairing for an activity.
         */
        fun createForActivity(activity: FragmentActivity): PermissionRequester = PermissionRequester(activity, activity)
    }
}
