/*
 * A batch of support-chat messages with an integer is_last flag and an optional show_csat value,
 * plus BaseResponse fields.
 */
package com.zennomex.api.entities

import com.zennomex.core.util.IntUtils
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatGetMessagesData(
	@Expose
	@SerializedName("comments")
	val messages: List<SupportChatMessageDto>,
	@Expose
	@SerializedName("is_last")
	val isLast: Int,
	@Expose
	@SerializedName("show_csat")
	val showCsat: Int?
) : BaseResponse() {
	/**
	 * Boolean view of isLast; IntUtils.toBoolean decides which ints count as true.
	 */
	val isLastMessages: Boolean
		get() = IntUtils.toBoolean(isLast)

	/**
	 * showCsat is left out of the printed form.
	 */
	override fun toString(): String {
		return "ChatGetMessagesData(messages=$messages, isLast=$isLast) " + super.toString()
	}
}
