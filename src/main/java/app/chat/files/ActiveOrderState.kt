package app.chat.files

/** The chat helpers' name for the open-chat state that the push handling reads. */
typealias ActiveOrderState = tgf.core.chat.domain.controller.ChatStateController
