/*
 * Maps a card's type to the string resource for its display name. VISA, MasterCard, Maestro and
 * MIR get their own names; any other type falls back to a generic bank card label.
 */
package app.payments.presentation

import androidx.annotation.StringRes
import app.R
import tgf.core.payment.domain.entity.BankCardEntity

object CardTypeNameMapper {

    @JvmStatic
    @StringRes
    fun getCardTypeNameRes(cardInfo: BankCardEntity): Int {
        return when (cardInfo.type) {
            BankCardEntity.CardType.VISA -> R.string.card_type_visa
            BankCardEntity.CardType.MASTER_CARD -> R.string.card_type_mastercard
            BankCardEntity.CardType.MAESTRO -> R.string.card_type_maestro
            BankCardEntity.CardType.MIR -> R.string.card_type_mir
            else -> R.string.card_type_bank_card
        }
    }
}
