package coupon.info;

import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;
import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;

import tariffs2.TariffsInteractor;

import coupon.info.presenter.CouponInfoPresenter;

/**
 * Инжектор полей.
 *
 * Содержит методы для инициализации полей экрана.
 */
public final class FieldInjector {

    /**
     * Инициализирует поле {@link CouponInfoFragment#zalvoTraInteractor}.
     *
     * @param fragment - {@link CouponInfoFragment}.
     * @param listener - {@link ZalvoTraInteractor}.
     */
    public static void injectListener(
            CouponInfoFragment fragment, ZalvoTraInteractor listener) {
        // Direct field access works only because CouponInfoFragment is in this package. Making
        // these fields private would break every method here.
        fragment.zalvoTraInteractor = listener;
    }


    /**
     * Инициализирует поле {@link CouponInfoFragment#cityProvider}.
     *
     * @param fragment  - {@link CouponInfoFragment}.
     * @param callbacks - {@link CrossZalvoTraInteractor}.
     */
    public static void injectCallbacks(
            CouponInfoFragment fragment, CrossZalvoTraInteractor callbacks) {
        // No null check: a null argument is stored as is, and a later call replaces the earlier
        // value.
        fragment.cityProvider = callbacks;
    }


    /**
     * Инициализирует поле {@link CouponInfoFragment#presenter}.
     *
     * @param fragment  - {@link CouponInfoFragment}.
     * @param presenter - {@link CouponInfoPresenter}.
     */
    public static void injectSettings(
            CouponInfoFragment fragment, CouponInfoPresenter presenter) {
        // These setters may run in any order, since none of them reads another field.
        fragment.presenter = presenter;
    }


    /**
     * Инициализирует поле {@link CouponInfoFragment#priceFormat}.
     *
     * @param fragment    - {@link CouponInfoFragment}.
     * @param priceFormat - {@link PriceFormatter}.
     */
    public static void injectRouter(
            CouponInfoFragment fragment, PriceFormatter priceFormat) {
        fragment.priceFormat = priceFormat;
    }


    /**
     * Инициализирует поле {@link CouponInfoFragment#resourceUtils}.
     *
     * @param fragment      - {@link CouponInfoFragment}.
     * @param resourceUtils - {@link ResourceProvider}.
     */
    public static void injectResourceUtils(
            CouponInfoFragment fragment, ResourceProvider resourceUtils) {
        fragment.resourceUtils = resourceUtils;
    }


    /**
     * Инициализирует поле {@link CouponInfoFragment#promoDependency}.
     *
     * @param fragment        - {@link CouponInfoFragment}.
     * @param promoDependency - {@link TariffsInteractor}.
     */
    public static void injectMetrics(
            CouponInfoFragment fragment, TariffsInteractor promoDependency) {
        fragment.promoDependency = promoDependency;
    }
}
