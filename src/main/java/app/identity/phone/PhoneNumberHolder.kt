/*
 * Base for phone number prompts that reaches its activity through weak references, so the activity
 * may be null once the fragment is collected or detached; it also exposes a fixed tag.
 */
package app.identity.phone

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

abstract class PhoneNumberHolder(
    fragment: Fragment,
    callback: PhoneNumberCallback
) {
    protected val activity: Activity?
        get() = activityRef?.get() ?: fragmentRef?.get()?.activity

    private val phoneNumberTag: String = "IdentityPhoneNumber"
    private val activityRef: WeakReference<Activity>? = null
    private val fragmentRef: WeakReference<Fragment>? = WeakReference(fragment)

    protected val tag: String
        get() = phoneNumberTag

    abstract fun show()
}
