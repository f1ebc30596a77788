/*
 * Closed set of one-off ViewEvent values for the code entry screen. Most are stateless singleton
 * objects; the two data classes carry the phone text, the robot-call flag or the notification
 * message that the receiver of the event needs.
 */
package com.zennomex.presentation.auth.code

import app.core.ui.ViewEvent

sealed class CodeEffect: ViewEvent {
    object CodeEffectLoading: CodeEffect()
    object CodeEffectIdle: CodeEffect()
    object CodeEffectResend: CodeEffect()
    object CodeEffectSubmitted: CodeEffect()
    object CodeEffectWrongCode: CodeEffect()
    object CodeEffectExpired: CodeEffect()
    object CodeEffectCallRequested: CodeEffect()
    data class ShowCodeNotSentDialog(val formattedPhone: String,
                                     val isRobotCallEnabled: Boolean): CodeEffect()
    object CodeEffectCallDone: CodeEffect()
    data class ShowRequestPhoneCallSuccessNotification(val message: String): CodeEffect()
    object CodeEffectClosed: CodeEffect()
    object CodeEffectSuccess: CodeEffect()
}
