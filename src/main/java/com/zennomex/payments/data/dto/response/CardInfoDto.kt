/*
 * Gson model of one saved card. Every field is nullable and has a default, so Kotlin also
 * generates a no-argument constructor, and keys missing from the JSON keep those defaults, such as
 * 0 for cardIdType.
 */
package com.zennomex.payments.data.dto.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardInfoDto(
  @Expose @SerializedName("id") var id: String? = null,
  @Expose @SerializedName("pan") var pan: String? = null,
  @SerializedName("cardholder") @Expose
  val cardholder: String? = null,
  @SerializedName("expiration") @Expose
  val expiration: String? = null,
  @SerializedName("bank") @Expose
  val bank: String? = null,
  @SerializedName("color") @Expose
  val color: String? = null,
  @SerializedName("name") @Expose
  val name: String? = null,
  @SerializedName("card_id_type") @Expose
  val cardIdType: Int? = 0,
  @SerializedName("bind_type") @Expose
  val bindType: String? = null,
)
