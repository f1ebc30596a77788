/*
 * Holds referral code input state: length, text, optional error and enabled flag.
 */
package app.referral

data class ReferralCodeState(
    val codeLength: Int,
    val codeText: String,
    val errorText: String?,
    val isContentEnabled: Boolean,
)
