package app.captcha.injection

import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import tgf.core.auth.domain.entity.CaptchaEntity

/**
 * What the captcha screen shows (CaptchaViewModel's state, CaptchaFragment renders it): the captcha
 * image, the typed answer, whether input is open, the loader, and the states of its three buttons
 * (send the answer, ask for a new captcha, ask for a robot call).
 */
data class CaptchaState(
    val captchaEntity: CaptchaEntity?,
    val captchaText: String?,
    val isInputEnabled: Boolean,
    val isLoading: Boolean,
    val robotCallState: ButtonState,
    val canGoBack: Boolean,
    val confirmState: ButtonState,
    val submitState: ButtonState,
)
