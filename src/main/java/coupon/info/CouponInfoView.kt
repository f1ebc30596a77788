package coupon.info

import androidx.annotation.DrawableRes

import app.core.mvp.MessageDisplay

import tgf.core.promo.domain.entity.PromoCodeEntity

import ui.CouponCondition

/** API представления экрана детальной информации о промокоде */
interface CouponInfoView : MessageDisplay {

    /** Изменить высоту экрана */
    fun adjustLayout()

    /**
     * Закрыть диалог с деталями
     */
    fun closeDialog()

    /**
     * Показать условия применения промокода
     */
    fun showCouponConditions(couponConditions: MutableList<CouponCondition>?)

    /**
     * Показать экран информации о скидке, которая неопубликована
     */
    fun showFuturePromoCode()

    /**
     * Загрузить изображение шапки
     */
    fun loadHeaderImage(headerImageUrl: String?, @DrawableRes placeHolderResId: Int)

    /**
     * Показать экран информации о опубликованной скидке
     */
    fun showActivePromoCode()

    /**
     * Показать данные промокода
     */
    fun showPromoDetails(promo: PromoCodeEntity)

    /**
     * Оповестить другие части приложения о необходимости обновить список промоков.
     */
    fun notifyPromosReload()

    /**
     * Обновить данные промокода
     */
    fun updateSwitchChecked(promo: PromoCodeEntity)
}
