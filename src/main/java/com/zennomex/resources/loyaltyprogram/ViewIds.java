package com.zennomex.resources.loyaltyprogram;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int final_value = com.zennomex.R.id.final_value;
    public static final int hundreds_value = com.zennomex.R.id.hundreds_value;
    public static final int payment_type_icon = com.zennomex.R.id.payment_type_icon;
    public static final int postfix = com.zennomex.R.id.postfix;
    public static final int remove_card_icon = com.zennomex.R.id.remove_card_icon;
    public static final int selected_state_icon = com.zennomex.R.id.selected_state_icon;
    public static final int subtitle = com.zennomex.R.id.subtitle;
    public static final int tens_value = com.zennomex.R.id.tens_value;
    public static final int title = com.zennomex.R.id.title;
    public static final int units_value = com.zennomex.R.id.units_value;

    private ViewIds() {
    }
}
