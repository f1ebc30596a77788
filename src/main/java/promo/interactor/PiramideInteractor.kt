package promo.interactor

import app.promo.response.PromoCodeResponse
import app.promo.response.PromoStateResponse
import promo.repository.PiramideRepository

/**
 * The referral program ("piramide"): links the signed-in client to the one whose referral code it
 * enters, and loads the client's own referral state (its code, the bonuses and the invited clients).
 */
class PiramideInteractor(
    private val repository: PiramideRepository
) {

    /**
     * Sends the referral code of the inviting client; the result carries the server's status and
     * error (e.g. a code only for new clients).
     */
    suspend fun linkReferralCode(code: String): PromoCodeResponse = repository.linkParent(code)

    /**
     * The client's referral state; its state is null when the request fails.
     */
    suspend fun loadPromo(): PromoStateResponse = repository.loadState()
}
