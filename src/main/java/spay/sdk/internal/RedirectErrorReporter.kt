/*
 * A callback that reports a failure by opening ErrorActivity with a fixed header and the
 * throwable's full stack trace as extras.
 */
package spay.sdk.internal

import android.content.Intent
import java.io.PrintWriter
import java.io.StringWriter
import spay.sdk.RedirectActivity

class RedirectErrorReporter(
    val activity: RedirectActivity,
    val throwable: Throwable
) : () -> Unit {
    override fun invoke() {
        // Opens the error screen with the stack trace of the failure
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        val intent = Intent(activity.baseContext, ErrorActivity::class.java)
        // The activity is started from the application context, which has no activity task, so the
        // new-task flag is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("error_header", "Oops!")
        intent.putExtra("stack_trace", writer.toString())
        activity.applicationContext.startActivity(intent)
    }
}
