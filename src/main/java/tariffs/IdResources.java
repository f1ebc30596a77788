/*
 * Collects view ids, many of them prefixed tariff_, from the app's R.id class as constants that
 * code passes wherever a view id is needed.
 */
package tariffs;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdResources {
    public static final int bottom_button_background = com.zennomex.R.id.bottom_button_background;
    public static final int icon = com.zennomex.R.id.icon;
    /**
     * The one alias that differs from its resource: imageButton1 is R.id.image_button1, so a
     * search for the alias finds no layout id.
     */
    public static final int imageButton1 = com.zennomex.R.id.image_button1;
    public static final int image_high_demand = com.zennomex.R.id.image_high_demand;
    public static final int loading_view = com.zennomex.R.id.loading_view;
    public static final int main_content_container = com.zennomex.R.id.main_content_container;
    public static final int progressbar_loading = com.zennomex.R.id.progressbar_loading;
    public static final int schedule_order_button = com.zennomex.R.id.schedule_order_button;
    public static final int subtitle = com.zennomex.R.id.subtitle;
    public static final int tariff_cashback = com.zennomex.R.id.tariff_cashback;
    public static final int tariff_divider = com.zennomex.R.id.tariff_divider;
    public static final int tariff_icon = com.zennomex.R.id.tariff_icon;
    public static final int tariff_image = com.zennomex.R.id.tariff_image;
    public static final int tariff_note = com.zennomex.R.id.tariff_note;
    /**
     * tariff_old_price and text_old_price are distinct ids, as are tariff_price and text_price,
     * and tariff_title and title; each names a different view.
     */
    public static final int tariff_old_price = com.zennomex.R.id.tariff_old_price;
    public static final int tariff_price = com.zennomex.R.id.tariff_price;
    public static final int tariff_progress = com.zennomex.R.id.tariff_progress;
    public static final int tariff_subtitle = com.zennomex.R.id.tariff_subtitle;
    public static final int tariff_title = com.zennomex.R.id.tariff_title;
    public static final int text_old_price = com.zennomex.R.id.text_old_price;
    public static final int text_price = com.zennomex.R.id.text_price;
    public static final int text_title = com.zennomex.R.id.text_title;
    public static final int title = com.zennomex.R.id.title;
    public static final int view_shadow = com.zennomex.R.id.view_shadow;

    /**
     * Private constructor: the class only holds ids.
     */
    private IdResources() {
    }
}
