/*
 * Opens the app's store page and web links from one Context, decodes bitmaps and offers
 * dialog-dismiss helpers. Store and link intents come from createViewIntent, whose flags let them
 * start from a non-Activity context. The store page first tries an explicit activity in the market
 * package and falls back to the store's web URL, while openUrl retries a failed link with a
 * plainer browser intent and finally shows a toast.
 */
package app.core.resources

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.DialogFragment
import app.core.view.DrawableLoader
import app.core.view.showShortToast
import common.StringRes
import market.MarketStrings
import timber.log.Timber

class StoreNavigator(private val context: Context) {

    private fun createViewIntent(uri: Uri): Intent {
        return Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK lets a non-Activity context start it; NO_HISTORY keeps the target off the
            // back stack, and NEW_DOCUMENT with MULTIPLE_TASK open it as a separate task each
            // time.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    private fun createMarketIntent(): Intent {
        val marketUri = Uri.parse(context.getString(MarketStrings.marketUri, context.packageName))
        val intent = Intent(Intent.ACTION_VIEW, marketUri)

        // Lists every activity able to view the market URI; the loop picks the first whose package
        // equals MarketStrings.marketPackageName and pins it as an explicit component.
        val googlePlayActivities = context.packageManager.queryIntentActivities(intent, 0)
        val googlePlayPackageName = context.getString(MarketStrings.marketPackageName)

        googlePlayActivities.forEach { activityInfo ->
            if (activityInfo.activityInfo.applicationInfo.packageName == googlePlayPackageName) {
                val viewIntent = createViewIntent(marketUri)
                viewIntent.component = ComponentName(
                    activityInfo.activityInfo.applicationInfo.packageName,
                    activityInfo.activityInfo.name
                )
                return viewIntent
            }
        }

        // Reached when no installed activity belongs to that package; openMarketplace catches this
        // to switch to the web URL.
        throw ActivityNotFoundException("No marketplace activity found")
    }

    /**
     * Try to launch via [Intent.ACTION_VIEW] (implicit)
     * @param onFail called if no activity can handle the intent.
     */
    private fun tryOpenUrl(uriString: String, onFail: () -> Unit) {
        val uri = Uri.parse(uriString)
        val intent = createViewIntent(uri)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            // Only ActivityNotFoundException leads to onFail; other exceptions from startActivity
            // reach the caller.
            onFail()
        }
    }

    private fun openInBrowser(url: String) {
        // A bare view intent with only NEW_TASK, the second attempt after the flagged intent in
        // tryOpenUrl failed.
        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            context.showShortToast(StringRes.browserNotFound)
        }
    }

    fun loadBitmap(uri: Uri, imageSizePx: Int): Bitmap {
        return DrawableLoader.decodeBitmap(context, uri, imageSizePx)
    }

    fun openMarketplace() {
        val intent = try {
            createMarketIntent()
        } catch (e: ActivityNotFoundException) {
            val uri = Uri.parse(context.getString(MarketStrings.storeWebUrl, context.packageName))
            createViewIntent(uri)
        }
        // The web fallback starts outside the try, so if nothing can view that URL the
        // ActivityNotFoundException reaches the caller.
        context.startActivity(intent)
    }

    /**
     * Open url using [Intent.ACTION_VIEW] (implicit). If no activity is found,
     * retry with a plain view intent
     */
    fun openUrl(url: String) {
        tryOpenUrl(url) {
            openInBrowser(url)
        }
    }

    fun openUrlWithCallbacks(
        uriString: String,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        val uri = Uri.parse(uriString)
        val intent = createViewIntent(uri)

        try {
            context.startActivity(intent)
            // onSuccess runs only after startActivity returns normally; only
            // ActivityNotFoundException leads to onError, and other exceptions propagate.
            onSuccess()
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            onError()
        }
    }

    companion object DialogUtils {
        fun dismissDialogSafely(dialog: Dialog?) {
            // Null or hidden dialogs are skipped; any exception from dismiss is rethrown as a
            // RuntimeException whose message names the owner activity's class.
            if (dialog != null && dialog.isShowing) {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    throw RuntimeException("Fail to dismiss dialog. Owner activity: ${dialog.ownerActivity?.javaClass?.name}")
                }
            }
        }

        fun dismissFragmentDialog(dialog: DialogFragment?) {
            if (dialog != null && dialog.isAdded) {
                try {
                    // dismissAllowingStateLoss also works after the host has saved its state;
                    // failures here are only logged.
                    dialog.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Timber.e("Fail to dismiss dialog. Exception: $e")
                }
            }
        }
    }
}
