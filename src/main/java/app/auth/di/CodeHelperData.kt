/*
 * Bundles a text mask, a phone template and a code length as read-only values.
 */
package app.auth.di

import tgf.core.utils.phone.PhoneTemplateEntity

class CodeHelperData(
    val textMask: String,
    val phoneTemplate: PhoneTemplateEntity,
    val codeLength: Int
)
