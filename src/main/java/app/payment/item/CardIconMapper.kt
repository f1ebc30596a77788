/*
 * Maps a bank card's network to an icon resource id: VISA, MASTER_CARD, MAESTRO and MIR each get
 * their own icon, and any other type gets cardTypeOther.
 */
package app.payment.item

import app.res.ResourceIdsExtra
import tgf.core.payment.domain.entity.BankCardEntity

object CardIconMapper {

    @JvmStatic
    fun getCardIconRes(cardInfo: BankCardEntity): Int {
        return when (cardInfo.type) {
            BankCardEntity.CardType.VISA -> ResourceIdsExtra.cardTypeVisa
            BankCardEntity.CardType.MASTER_CARD -> ResourceIdsExtra.cardTypeMasterCard
            BankCardEntity.CardType.MAESTRO -> ResourceIdsExtra.cardTypeMaestro
            BankCardEntity.CardType.MIR -> ResourceIdsExtra.cardTypeMir
            else -> ResourceIdsExtra.cardTypeOther
        }
    }
}
