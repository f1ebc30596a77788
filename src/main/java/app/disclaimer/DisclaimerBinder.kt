package app.disclaimer

import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.resources.ResourceProvider
import com.zennomex.R

/**
 * Fills the disclaimer under a contact form (the passenger's or recipient's phone) with its text.
 */
object DisclaimerBinder {

    fun bind(fragment: Fragment, disclaimerView: TextView, resourceUtils: ResourceProvider) {
        setupDisclaimer(disclaimerView, resourceUtils)
    }
}

fun setupDisclaimer(disclaimerView: TextView, resourceUtils: ResourceProvider) {
    disclaimerView.text = resourceUtils.getString(R.string.contact_disclaimer_text)
}
