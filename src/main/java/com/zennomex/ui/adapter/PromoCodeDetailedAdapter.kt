/*
 * Shows a fixed list of promo codes in a RecyclerView, one item layout per coupon. Each view
 * holder uses the promo code string to choose between plain code text and one of two icons, fills
 * the title, and turns web addresses in the long description into links. Those links are
 * LinkSpans, so a tap hands the address to the listener given to the adapter instead of opening it
 * directly.
 */
package com.zennomex.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.zennomex.core.util.ui.inflate
import app.ui.util.setVisible
import views.setTextOrHide as bindText
import app.ui.util.requireThemeContext as viewContext
import com.zennomex.feature.calculation.domain.entity.ShortPromoCodeEntity
import androidx.core.content.ContextCompat
import app.res.ColorIds

/**
 * Адаптер для отображения данных по купонам
 */
class PromoCodeDetailedAdapter(
    private val coupons: List<ShortPromoCodeEntity>,
    private val onLinkClickListener: (String) -> Unit
) : RecyclerView.Adapter<PromoCodeDetailedAdapter.PromoCodeViewHolder>() {

    /**
     * Linkify text with single click listener
     */
    private fun linkify(html: String): Spannable {
        val spannable = SpannableString(html)
        // The text is treated as plain text and is not parsed as HTML; Linkify wraps each web
        // address it finds in a URLSpan.
        Linkify.addLinks(spannable, Linkify.WEB_URLS)

        // Each URLSpan is replaced by a LinkSpan over the same start and end, so the same ranges
        // stay clickable but route their clicks to onLinkClickListener.
        spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { uriSpan ->
            val linkSpan = LinkSpan(uriSpan.url)
            spannable.setSpan(linkSpan, spannable.getSpanStart(uriSpan), spannable.getSpanEnd(uriSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.removeSpan(uriSpan)
        }

        return spannable
    }

    override fun onBindViewHolder(viewHolder: PromoCodeViewHolder, position: Int) {
        viewHolder.bind(coupons[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoCodeViewHolder {
        val viewItem = parent.inflate(R.layout.item_promo_code_detailed)
        return PromoCodeViewHolder(viewItem)
    }

    override fun getItemCount() = coupons.size

    inner class PromoCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title: TextView = view.findViewById(R.id.promo_code_title)
        /**
         * LinkMovementMethod is what lets the spans in the description receive taps; without it
         * the links would show but not respond.
         */
        private val description: TextView = view.findViewById<TextView>(R.id.promo_code_description).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        private val promoCodeText: TextView = view.findViewById(R.id.promo_code_text)
        private val promoCodeComboIcon: ImageView = view.findViewById(R.id.promo_code_combo_icon)
        private val promoCodeSberprimeIcon: ImageView = view.findViewById(R.id.promo_code_sberprime_icon)
        private val divider: View = view.findViewById(R.id.promo_code_divider)

        private fun applyPromoType(promoCode: String) {
            // Matching ignores case, so "Combo" or "COMBO" shows the combo icon. Two spellings,
            // one Latin and one Cyrillic, select the other icon, and any other string is shown as
            // text with both icons hidden.
            val isCombo = promoCode.equals("combo", ignoreCase = true)
            val isSberprime = promoCode.equals("sberprime", ignoreCase = true) ||
                promoCode.equals("сберпрайм", ignoreCase = true)

            when {
                isCombo -> {
                    promoCodeText.setVisible(false)
                    promoCodeComboIcon.setVisible(true)
                    promoCodeSberprimeIcon.setVisible(false)
                }
                isSberprime -> {
                    promoCodeText.setVisible(false)
                    promoCodeComboIcon.setVisible(false)
                    promoCodeSberprimeIcon.setVisible(true)
                }
                else -> {
                    promoCodeText.bindText(promoCode)
                    promoCodeComboIcon.setVisible(false)
                    promoCodeSberprimeIcon.setVisible(false)
                }
            }
        }

        fun bind(coupon: ShortPromoCodeEntity, position: Int) {
            applyPromoType(coupon.promoCode)
            title.bindText(coupon.shortDescription)
            // A blank long description, including one of whitespace only, hides the description
            // view instead of showing empty text.
            if (coupon.longDescription.isBlank()) {
                description.setVisible(false)
            } else {
                description.setVisible(true)
                // The spannable from linkify is set with BufferType.SPANNABLE, and the link color
                // is resolved from the item's theme context on every bind.
                description.setText(linkify(coupon.longDescription), TextView.BufferType.SPANNABLE)
                description.setLinkTextColor(ContextCompat.getColor(itemView.viewContext(), ColorIds.linkColor))
            }
            // Only the row at position 0 hides its divider; every later row shows it.
            divider.setVisible(position != 0)
        }
    }

    /**
     * Делаем свой span, который напрямую передает ссылку в listener
     */
    private inner class LinkSpan(ulr: String) : URLSpan(ulr) {

        override fun onClick(widget: View) {
            // url is the address the span was built with, so the listener receives the raw address
            // found by Linkify.
            onLinkClickListener.invoke(url)
        }

    }

}
