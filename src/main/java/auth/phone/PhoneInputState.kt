package auth.phone

import com.zennomex.designsystem.button.ButtonComponent
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Содержит все необходимая для инициализации состояние экрана ввода телефона
 */
data class PhoneInputState(
    val mode: PhoneInputMode,
    val phoneText: String,
    val phoneTemplate: PhoneTemplateEntity,
    val needSelectPhone: Boolean,
    val countryFlagEmoji: String,
    val sendCodeButtonState: ButtonComponent.ButtonState,
    val knownCodeButtonState: ButtonComponent.ButtonState,
    val isKnownCodeButtonVisible: Boolean,
    val isContentEnabled: Boolean,
    val isAuthProgressDialogVisible: Boolean,
)
