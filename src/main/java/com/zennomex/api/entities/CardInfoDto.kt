/*
 * Holds one payment card as read from JSON: id, pan, cardholder, expiration, bank, color, name and
 * an integer card id type. Every field is nullable and defaults to null, except cardIdType, which
 * defaults to 0.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardInfoDto(@SerializedName("id")
                       @Expose
                       var id: String? = null,

                       @SerializedName("pan")
                       @Expose
                       var pan: String? = null,

                       @SerializedName("cardholder")
                       @Expose
                       val cardholder: String? = null,

                       @SerializedName("expiration")
                       @Expose
                       val expiration: String? = null,

                       @SerializedName("bank")
                       @Expose
                       val bank: String? = null,

                       @SerializedName("color")
                       @Expose
                       val color: String? = null,

                       @SerializedName("name")
                       @Expose
                       val name: String? = null,

                       @SerializedName("card_id_type")
                       @Expose
                       val cardIdType: Int? = 0)
