package authorization

import com.zennomex.designsystem.button.ButtonComponent
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Состояние формы ввода номера телефона.
 *
 * [phoneText] - номер телефона
 * [phoneTemplate] - шаблон телефона.
 * [needSelectPhone] - необходимо ли вывести список телефонов на выбор
 * [countryFlagEmoji] - граф. представление флага
 * [sendCodeButtonState] - состояние кнопка "Получить код".
 * [knownCodeButtonState] - состояние кнопка "У меня есть код".
 * [isKnownCodeButtonVisible] - виден ли блок с "У меня есть код"
 * [isContentEnabled] - активно ли содержимое экрана
 * [isAuthProgressDialogVisible] - виден ли диалог с процессом авторизации
 */
internal data class PhoneInputState(
    val mode: PhoneInputMode,
    val phoneText: String,
    val phoneTemplate: PhoneTemplateEntity,
    val needSelectPhone: Boolean,
    val countryFlagEmoji: String,
    val sendCodeButtonState: ButtonComponent.ButtonState,
    val knownCodeButtonState: ButtonComponent.ButtonState,
    val isKnownCodeButtonVisible: Boolean,
    val isContentEnabled: Boolean,
    val isAuthProgressDialogVisible: Boolean
)
