package app.signin

import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Значения маски для текущего кода подтверждения.
 */
class CodeMask(
    val textMask: String,
    val phoneTemplate: PhoneTemplateEntity,
    val codeLength: Int
)
