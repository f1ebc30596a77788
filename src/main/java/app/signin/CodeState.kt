package app.signin

import com.zennomex.designsystem.button.ButtonComponent

/**
 * Состояние экрана подтверждения кода.
 *
 * @property codeHelperData значения для маски
 * @property codeInputData лимиты по коду
 * @property codeNotSentButtonText текст сообщения о том, что код не пришел
 */
data class CodeState(
    val titleText: String,
    val descriptionText: String,
    val codeText: String,
    val errorText: String?,
    val needSelectCode: Boolean,
    val signInButtonState: ButtonComponent.ButtonState,
    val isContentEnabled: Boolean,
    val codeHelperData: CodeMask?,
    val codeInputData: CodeInputLimits?,
    val codeNotSentButtonText: String
)
