/*
 * One support chat message with optional text or file link; date defaults to the moment of
 * creation and overrides a property of d.
 */
package com.zennomex.domain.entity

import com.zennomex.core.util.p0.d

import java.util.Date

data class SupportChatMessage(
        val id: Int,
        val text: String? = null,
        val fileUrl: String? = null,
        override val date: Date = Date(),
        val type: SupportChatMessageType,
        val sender: SupportChatSender,
        val senderName: String?,
        val senderPhotoUrl: String?
) : d
