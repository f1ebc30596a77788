/*
 * Describes a new order as Gson-annotated nullable properties, each defaulting to null, and
 * inherits the partner id, partner order uid and OS version fields from PreOrder, with the fixed
 * string "neworder" passed up its constructor chain.
 */
package com.zennomex.api.request

import com.zennomex.api.request.delivery.DeliveryDoorToDoorInfoDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Coefficient and price prediction are held as strings, while the driver ETA and token gateway id
 * are integers; Gson omits properties left null unless its builder enables serializeNulls.
 */
data class OrderRequest(
    @Expose @SerializedName("eta_nearest_driver") var nearestDriverEta: Int? = null,
    @Expose @SerializedName("coefficient") var coefficient: String? = null,
    @Expose @SerializedName("id_calculation") var calculationId: String? = null,
    @Expose @SerializedName("price_prediction") var pricePrediction: String? = null,
    @Expose @SerializedName("ext_id") var extId: String? = null,
    @Expose @SerializedName("sender_phone_number") var senderPhoneNumber: String? = null,
    @Expose @SerializedName("sender_name") var senderName: String? = null,
    @Expose @SerializedName("receiver_phone_number") var receiverPhoneNumber: String? = null,
    @Expose @SerializedName("receiver_name") var receiverName: String? = null,
    @Expose @SerializedName("door_to_door") var deliveryDoorToDoorInfoDto: DeliveryDoorToDoorInfoDto? = null,
    @Expose @SerializedName("token_gateway_id") var tokenGatewayId: Int? = null
) : PreOrder("neworder")
