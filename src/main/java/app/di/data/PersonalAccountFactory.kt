/*
 * Builds a PromoInteractor by passing the account interactor, promo repository and preferences
 * object straight to its constructor in that order, making a new instance per call.
 */
package app.di.data

import payment.storage.CardNumberPrefs as PhoneNumberCache
import promo.repository.PromoRepository
import app.family.PersonalAccountInteractor
import promo.interactor.PromoInteractor
class PersonalAccountFactory {

    fun create(
        personalAccountInteractor: PersonalAccountInteractor,
        repository: PromoRepository,
        prefs: PhoneNumberCache
    ): PromoInteractor =
        PromoInteractor(
            personalAccountInteractor,
            repository,
            prefs
        )

}
