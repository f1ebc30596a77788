package com.zennomex.scooters;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int rent_button_view = com.zennomex.R.layout.rent_button_view;

    private LayoutRes() {
    }
}
