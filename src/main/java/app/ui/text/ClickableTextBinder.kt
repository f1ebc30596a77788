/*
 * Makes the link phrase inside the terms text clickable in a TextView, opening the privacy policy
 * page in a web view from the given fragment.
 */
package app.ui.text

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core3.ResourceProvider
import app.res.ColorIds
import app.res.ResourceIdsExtra
import com.zennomex.core.customtabs.WebViewOpener

object ClickableTextBinder {
    @JvmStatic
    fun bind(
        fragment: Fragment,
        textView: TextView,
        resourceUtils: ResourceProvider
    ) {
        val colorSpan = ForegroundColorSpan(resourceUtils.getColor(ColorIds.linkColor))
        val termsString = resourceUtils.getString(ResourceIdsExtra.termsText)
        val termsLink = resourceUtils.getString(ResourceIdsExtra.termsLink)
        SpannableString(termsString).also { string ->
            string.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The target URL comes from WebViewOpener, not from termsLink, which only
                    // locates the clickable phrase.
                    WebViewOpener.openFromFragment(
                        fragment,
                        WebViewOpener.getPrivacyPolicyUrl(),
                        resourceUtils.getString(ResourceIdsExtra.linkPageTitle)
                    )
                }
            }, string.indexOf(termsLink), string.indexOf(termsLink) + termsLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The link string must appear inside the terms string; both spans cover its first
            // occurrence.
            string.setSpan(colorSpan, string.indexOf(termsLink), string.indexOf(termsLink) + termsLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also {
            textView.text = it
        }
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span does not
        // respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the selection color shown on the tapped link.
        textView.highlightColor = Color.TRANSPARENT
    }
}
