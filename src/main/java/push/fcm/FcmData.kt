package push.fcm

/**
 * The payload of a push that the splash screen routes on (driver chat, support chat, order rating).
 */
sealed class FcmData
