/*
 * Read-only data class of texts, an optional error, two flags and two optional nested bundles.
 */
package app.auth.di

data class CodeState(
    val titleText: String,
    val descriptionText: String,
    val codeText: String,
    val errorText: String?,
    val needSelectCode: Boolean,
    val isContentEnabled: Boolean,
    val codeHelperData: CodeHelperData?,
    val codeInputData: CodeInputData?
)
