/*
 * Holds the SberPay deep link read from the "deepLink" key; it may be null.
 */
package com.zennomex.payments.data.dto.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SberPayDeeplinkResponse(@SerializedName("deepLink") @Expose val deeplink: String?)
