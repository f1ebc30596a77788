/*
 * Starts external activities through view intents: the app's store page, URLs with a fallback or
 * with callbacks, and bitmap loading. Every outward intent except the browser fallback is built by
 * createViewIntent, so they share its flags. When no activity is found, the outcome is a fallback
 * intent, a toast, or a callback. The companion object closes plain dialogs and DialogFragments. A
 * failure on a plain dialog is thrown, while a failure on a DialogFragment is only logged.
 */
package app.core3

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.DialogFragment
import app.res.ResourceIdsExtra
import app.resids.StringIds
import app.ui.util.DrawableUtils
import app.ui.util.showShortToast
import logging.Logger2

class ExternalLinkOpener(private val context: Context) {
    private fun createViewIntent(uri: Uri): Intent {
        // The flags start a separate task and document. NO_HISTORY keeps the launched activity out
        // of the back stack once the user leaves it. NEW_TASK is what allows a non-activity
        // Context to start it.
        return Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
    }

    private fun createMarketIntent(): Intent {
        // The store URI is the string resource StringIds.messageString formatted with this app's
        // package name.
        val uri = Uri.parse(context.getString(StringIds.messageString, context.packageName))
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // Only an activity of the store app itself is accepted
        val list = context.packageManager.queryIntentActivities(intent, 0)
        val marketPackageName = context.getString(StringIds.titleString)

        // The first resolved activity whose package matches the StringIds.titleString resource
        // wins. It is set as an explicit component, so no chooser appears.
        for (info in list) {
            if (info.activityInfo.applicationInfo.packageName == marketPackageName) {
                val resultIntent: Intent = createViewIntent(uri).apply {
                    component = ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)
                }
                return resultIntent
            }
        }
        // if not found, we throw an exception, which the calling method must catch
        throw ActivityNotFoundException("No marketplace activity found")
    }

    fun openMarketplace() {
        // When no matching store activity exists, a URI built from StringIds.errorString and the
        // package name is opened by any handler instead.
        val resultIntent = try {
            createMarketIntent()
        } catch(t: ActivityNotFoundException) {
            val uri = Uri.parse(context.getString(StringIds.errorString, context.packageName))
            createViewIntent(uri)
        }
        // This call is outside the try, so an ActivityNotFoundException from the fallback intent
        // reaches the caller.
        context.startActivity(resultIntent)
    }

    fun loadBitmap(uri: Uri, dimension: Int): Bitmap? {
        // Passes the context, URI and dimension straight to DrawableUtils.
        return DrawableUtils.loadBitmapFromUri(context, uri, dimension)
    }

    private fun openUrlWithFallback(
        uriString: String,
        fallback: () -> Unit
    ) {
        val uri = Uri.parse(uriString)
        val intent = createViewIntent(uri)
        // Only ActivityNotFoundException triggers the fallback. Other exceptions propagate.
        try {
            context.startActivity(intent)
        } catch (t: ActivityNotFoundException) {
            Logger2.logException(t)
            fallback.invoke()
        }
    }

    private fun openUrlInBrowser(url: String) {
        // The fallback uses a plain view intent with only NEW_TASK. If that also finds no
        // activity, a no-browser toast is shown.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Logger2.logException(ex)
            context.showShortToast(ResourceIdsExtra.noBrowserApp)
        }
    }

    /**
     * First tries the flagged intent from createViewIntent, then the plain browser intent, then
     * the toast.
     */
    fun openUrl(url: String) {
        openUrlWithFallback(url, fallback = {
            openUrlInBrowser(url)
        })
    }

    fun openUrlWithCallbacks(
        uriString: String,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        val uri = Uri.parse(uriString)
        val intent = createViewIntent(uri)
        try {
            // onSuccess runs once startActivity returns without throwing. onError runs only when
            // no activity handles the URI.
            context.startActivity(intent)
            onSuccess.invoke()
        } catch (t: ActivityNotFoundException) {
            Logger2.logException(t)
            onError.invoke()
        }
    }

    companion object DialogDismisser {
        /**
         * Does nothing for null or hidden dialogs. A dismiss failure becomes a RuntimeException
         * whose message names the owner activity's class, or null when there is no owner.
         */
        fun dismissDialog(dialog: Dialog?) {
            if (dialog == null || !dialog.isShowing) {
                return
            }
            try {
                dialog.dismiss()
            } catch (ex: Exception) {
                val ownerActivityName = dialog.ownerActivity?.javaClass?.name
                throw RuntimeException("Fail to dismiss dialog. Owner activity: $ownerActivityName")
            }
        }

        /**
         * Acts only on fragments that are added. dismissAllowingStateLoss still works after the
         * host has saved state. Failures are logged and not rethrown.
         */
        fun dismissDialogSafely(dialog: DialogFragment?) {
            if (dialog == null || !dialog.isAdded) {
                return
            }
            try {
                dialog.dismissAllowingStateLoss()
            }
            catch (ex: Exception) {
                val message = "Fail to dismiss dialog. " + "Exception: " +  ex.toString()
                Logger2.logMessage(message)
            }
        }
    }
}
