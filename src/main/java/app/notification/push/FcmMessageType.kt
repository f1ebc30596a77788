/*
 * Enumerates six push message kinds, from support chat messages to OTHER.
 */
package app.notification.push

enum class FcmMessageType {
    SUPPORT_CHAT_NEW_MESSAGE,
    ORDER_CHANGED,
    RATE_ORDER,
    FISCAL_RECEIPT,
    DRIVER_CHAT_NEW_MESSAGE,
    OTHER,
}
