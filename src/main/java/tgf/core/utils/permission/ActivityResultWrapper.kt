package tgf.core.utils.permission

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher

/**
 * Holds what [ActivityResultObserver] registers through [caller]: the launcher it gets back and the
 * result [callback] (read when a result arrives, so it may be set later).
 */
class ActivityResultWrapper<T, O>(val caller: ActivityResultCaller) {
    var callback: ((O) -> Unit)? = null
    var launcher: ActivityResultLauncher<T>? = null
}
