/*
 * Read-only snapshot of the captcha screen: the nullable captcha and typed text, the input and
 * loader flags, and the states of the refresh, robot-call and send buttons.
 */
package captcha.screen

import com.zennomex.designsystem.button.ButtonComponent
import tgf.core.auth.domain.entity.CaptchaEntity

data class CaptchaScreenState(
    val captcha: CaptchaEntity?,
    val captchaText: String?,
    val isInputEnabled: Boolean,
    val isLoaderVisible: Boolean,
    val refreshButtonState: ButtonComponent.ButtonState,
    val isRobotCallButtonVisible: Boolean,
    val robotCallButtonState: ButtonComponent.ButtonState,
    val sendButtonState: ButtonComponent.ButtonState
)
