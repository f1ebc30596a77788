/*
 * Shows partners in an endlessly scrolling list where each row names a partner and either lists
 * its gifts in a nested list, fed by that row's own PromoCodeAdapter, or shows only a lottery
 * button for a dummy partner. Replacing partners redraws the whole list, and onBindViewHolder maps
 * each requested position back onto that list. Clicks in a row, including the lottery button, go
 * to the shared GiftClickListener.
 */
package com.zennomex.presentation.coupon.partners.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.inflate
import com.zennomex.core.util.ui.setOnClick
import app.ui.util.setVisible
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.domain.entity.clientgift.PartnerEntity
import com.zennomex.presentation.coupon.common.view.GiftClickListener

/** Адаптер партнеров с подарками и промокодами. */
class PartnerGiftAdapter(
        private val giftClickListener: GiftClickListener,
        private val resourceUtils: ResourceProvider
) : RecyclerView.Adapter<PartnerGiftAdapter.PartnerViewHolder>() {

    /**
     * Any assignment redraws everything, even an identical list. With an empty list the item count
     * is zero, so onBindViewHolder never runs rem by zero.
     */
    var partners: List<PartnerEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Gives the real number of partners, unlike getItemCount, which reports Int.MAX_VALUE whenever
     * there is at least one partner.
     */
    fun getPartnerCount() = partners.size

    override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
        // Example: with 3 partners, position 7 gives 7 rem 3 = 1, so the second partner is shown
        // again.
        val cyclingPosition = position.rem(partners.size)
        val partner = partners[cyclingPosition]

        holder.bind(partner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder {
        return PartnerViewHolder(parent.inflate(R.layout.item_partner))
    }

    // Бесконечная прокрутка: позиции зацикливаются по списку партнеров.
    override fun getItemCount() = if (partners.isEmpty()) 0 else Int.MAX_VALUE

    inner class PartnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val partnerNameView = view.findViewById<TextView>(R.id.partner_name)
        private val partnerDescriptionView = view.findViewById<TextView>(R.id.partner_description)
        private val partnerPromosView = view.findViewById<RecyclerView>(R.id.partner_promos)
        private val startLotteryButton = view.findViewById<ButtonComponent>(R.id.start_lottery_button)

        /**
         * Each holder builds its promo adapter once and reuses it whenever the holder is rebound
         * to another partner.
         */
        private val promosAdapter = PromoCodeAdapter(giftClickListener, resourceUtils)

        init {
            partnerPromosView.apply {
                setHasFixedSize(true)
                adapter = promosAdapter
                isNestedScrollingEnabled = false
                layoutManager = object : LinearLayoutManager(view.context) {
                    override fun m() = false
                }
            }
            startLotteryButton.setOnClick { giftClickListener.onStartLottery() }
        }

        fun bind(partnerEntity: PartnerEntity) {
            // The partner is handed to the promo adapter before the dummy check, so the adapter is
            // updated even when the promo list stays hidden.
            promosAdapter.setPartner(partnerEntity)
            partnerNameView.text = partnerEntity.name
            partnerDescriptionView.text = partnerEntity.partnerDescription
            // Both branches set both visibilities because a recycled holder may still show the
            // state left by its previous partner.
            if (partnerEntity.isDummyPartner) {
                startLotteryButton.setVisible(true)
                partnerPromosView.setVisible(false)
            } else {
                startLotteryButton.setVisible(false)
                partnerPromosView.apply {
                    // Gifts are passed on only for real partners, so a dummy row keeps whatever
                    // gifts the adapter held before, only hidden.
                    promosAdapter.setGifts(partnerEntity.gifts)
                    setVisible(true)
                }
            }
        }
    }
}
