package promo.items

/** Базовый класс причин блокировки промокода */
sealed class PromoItemBase
