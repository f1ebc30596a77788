/*
 * Screen action pairing an OtpState with a timer time held as Long.
 */
package app.lifecycle.flow

data class OneTimePassword(val state: OtpState, val timerTime: Long) : ScreenAction()
