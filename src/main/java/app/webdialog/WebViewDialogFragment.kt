/*
 * Shows the URL from the arguments in a full-screen, non-cancelable dialog with a WebView, a
 * progress bar and a confirm button. onCreateView inflates the layout, wires the button and loads
 * the URL. onViewCreated then gives the dialog window a transparent background and full size. The
 * listener set through setListener receives confirm and dismiss events, and without one, confirm
 * simply dismisses the dialog.
 */
package app.webdialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import app.resids.CommonIds
import app.resids.ResLayouts
import timber.log.Timber

class WebViewDialogFragment : DialogFragment(), View.OnClickListener {
    private var listener: WebViewDialogListener? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var confirmButton: View
    private lateinit var webViewDialog: WebView
    private var url: String? = null

    fun setListener(listener: WebViewDialogListener?) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        // The elvis branch runs only when listener is null. onConfirmed returns Unit, which is
        // non-null, so with a listener present dismiss is not called and closing is left to the
        // listener.
        if (v.id == CommonIds.confirmButton) {
            listener?.onConfirmed()
                ?: dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(ResLayouts.dialogWebView, container, false)
        progressBar = view.findViewById(CommonIds.progressBar)
        webViewDialog = view.findViewById(CommonIds.webView)
        confirmButton = view.findViewById(CommonIds.confirmButton)
        confirmButton.setOnClickListener(this)
        // Without the KEY_URL argument the WebView is left unconfigured and nothing is loaded.
        url = arguments?.getString(KEY_URL)
        url?.let {
            webViewDialog.settings.domStorageEnabled = true
            webViewDialog.settings.javaScriptEnabled = true
            webViewDialog.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewDialog.settings.allowFileAccess = false
            webViewDialog.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // The bar is hidden after the first finished load and stays hidden for later
                    // navigations.
                    if (progressBar.visibility == View.VISIBLE) {
                        progressBar.visibility = View.GONE
                    }
                    Timber.d("webViewDialog : url : %s", url)
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    Timber.e("webViewDialog : error : %s", error)
                }
            }
            webViewDialog.loadUrl(it)
        }
        // Moves the root view below the top system inset by setting it as the top margin. The
        // insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets: WindowInsetsCompat ->
            view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = insets.systemWindowInsetTop
            }
            insets
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class handles the dismissal, including the one triggered from
        // confirm.
        listener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside taps cannot close the dialog, so it closes only through confirm
        // or code calling dismiss.
        dialog?.let {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.window?.apply {
                decorView.background = ColorDrawable(Color.TRANSPARENT)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    interface WebViewDialogListener {
        fun onConfirmed()
        fun onDismissed()
    }

    companion object {
        const val KEY_URL = "key_url"
    }

}
