package coupon.info;

import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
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
     * Инициализирует поле {@link CouponInfoFragment#citySettingsInteractor}.
     *
     * @param fragment - {@link CouponInfoFragment}.
     * @param listener - {@link CitySettingsInteractor}.
     */
    public static void injectListener(
            CouponInfoFragment fragment, CitySettingsInteractor listener) {
        // Direct field access works only because CouponInfoFragment is in this package. Making
        // these fields private would break every method here.
        fragment.citySettingsInteractor = listener;
    }


    /**
     * Инициализирует поле {@link CouponInfoFragment#cityProvider}.
     *
     * @param fragment  - {@link CouponInfoFragment}.
     * @param callbacks - {@link CrossCitySettingsInteractor}.
     */
    public static void injectCallbacks(
            CouponInfoFragment fragment, CrossCitySettingsInteractor callbacks) {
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
