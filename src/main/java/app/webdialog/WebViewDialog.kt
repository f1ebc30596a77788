/*
 * Shows a full-screen, non-cancelable dialog that loads the URL passed under "key_url" in a
 * WebView and hides the spinner once a page finishes. It reports the confirm button and dismissal
 * to an optional listener. onCreateView builds and configures the views, onViewCreated adjusts the
 * dialog window, and onClick and onDismiss route events to whatever setListener stored.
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
import androidx.fragment.app.DialogFragment
import app.core.mvp.CurtainIds
import app.core.mvp.LayoutIds
import logging.Logger

class WebViewDialog : DialogFragment(), View.OnClickListener {

    interface WebDialogListener {
        fun onDismissed()
        fun onConfirmed()
    }

    private lateinit var progressBar: ProgressBar
    private lateinit var webViewDialog: WebView
    private lateinit var confirmButton: View
    /**
     * When null, confirm dismisses the dialog itself and dismissal notifies nobody.
     */
    private var listener: WebDialogListener? = null
    private var url: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.dialog_web_view, container, false)
        progressBar = view.findViewById(CurtainIds.progress_bar)
        webViewDialog = view.findViewById(CurtainIds.web_view)
        confirmButton = view.findViewById(CurtainIds.confirm_button)
        confirmButton.setOnClickListener(this)

        val args = arguments
        if (args != null) {
            url = args.getString("key_url")
            // Without arguments or a URL the WebView stays blank and the spinner stays visible,
            // since no page ever finishes.
            if (url != null) {
                webViewDialog.settings.domStorageEnabled = true
                webViewDialog.settings.javaScriptEnabled = true
                webViewDialog.settings.javaScriptCanOpenWindowsAutomatically = true
                webViewDialog.settings.allowFileAccess = false

                webViewDialog.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        // May run for several pages; the check means only the first one changes
                        // visibility.
                        if (progressBar.visibility == View.VISIBLE) {
                            progressBar.visibility = View.GONE
                        }
                        Logger.d("webViewDialog : url : %s", url)
                    }

                    // Errors are only logged and leave the dialog open.
                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        Logger.e("webViewDialog : error : %s", error)
                    }
                }
                webViewDialog.loadUrl(url!!)
            }
        }

        // Keeps the content below the top system inset.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            // Assigning layoutParams again requests a layout so the new margin applies; the insets
            // are returned unconsumed.
            params.topMargin = insets.systemWindowInsetTop
            view.layoutParams = params
            insets
        }
        return view
    }

    override fun onClick(v: View) {
        if (v.id == CurtainIds.confirm_button) {
            val l = listener
            // With a listener set, confirm only notifies it and leaves dismissing to the listener.
            if (l != null) {
                l.onConfirmed()
            } else {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val d = dialog
        if (d != null) {
            // Back presses and outside touches cannot close it, so only confirm or a dismiss call
            // in code can.
            d.setCancelable(false)
            d.setCanceledOnTouchOutside(false)
            val window = d.window
            if (window != null) {
                // The transparent decor background and MATCH_PARENT layout let the content fill
                // the whole window.
                window.decorView.background = ColorDrawable(Color.TRANSPARENT)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Calls onDismissed on every dismissal while a listener is set, including one the listener
        // triggers after onConfirmed.
        super.onDismiss(dialog)
        val l = listener
        if (l != null) {
            l.onDismissed()
        }
    }

    fun setListener(listener: WebDialogListener?) {
        this.listener = listener
    }

    companion object {
    }
}
