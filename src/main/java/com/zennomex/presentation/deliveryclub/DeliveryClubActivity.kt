/*
 * Starts the screen with an Intent carrying four optional extras (page id, promo, coordinates,
 * weblink) and reads them back into DeliveryClubArgs when the screen builds its arguments. start
 * and createArgs share the key constants below, so both sides change together.
 */
package com.zennomex.presentation.deliveryclub

import android.content.Context
import android.content.Intent
import tgf.core.common.map.LatLng
import com.zennomex.core.ui.BaseActivity2
import com.zennomex.presentation.deliveryclub.view.DeliveryClubArgs

class DeliveryClubActivity : BaseActivity2<DeliveryClubArgs>() {

    /**
     * An absent extra comes back as null and is passed on unchanged to DeliveryClubArgs.create.
     */
    override fun createArgs() = DeliveryClubArgs.create(
        pageId = intent.getStringExtra(KEY_DC_PAGE_ID),
        promo = intent.getStringExtra(KEY_DC_PROMO),
        cords = intent.getParcelableExtra(KEY_COORDINATES),
        weblink = intent.getStringExtra(KEY_WEBLINK)
    )

    /**
     * Back goes to the content's onClose instead of finishing the activity directly.
     */
    override fun onBackPressed() {
        getContent().onClose()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, pageId: String? = null, promo: String? = null, cords: LatLng? = null, weblink: String? = null) {
            val intent = Intent(context, DeliveryClubActivity::class.java)
            intent.putExtra(KEY_DC_PAGE_ID, pageId)
            intent.putExtra(KEY_DC_PROMO, promo)
            intent.putExtra(KEY_COORDINATES, cords)
            intent.putExtra(KEY_WEBLINK, weblink)
            context.startActivity(intent)
        }
    }
}

const val KEY_DC_PAGE_ID = "key_dc_page_id"
const val KEY_DC_PROMO = "key_dc_promo"
const val KEY_COORDINATES = "key_coordinates"
const val KEY_WEBLINK = "key_weblink"
