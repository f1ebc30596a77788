/*
 * Pairs a code length with a maximum input length, both read-only.
 */
package app.auth.di

class CodeInputData(
    val codeLength: Int,
    val maxInputLength: Int
)
