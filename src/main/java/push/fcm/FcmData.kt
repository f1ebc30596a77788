package push.fcm

/**
 * The payload of a tapped push notification that the splash screen routes on: one subclass per
 * FcmMessageType that carries data.
 */
sealed class FcmData
