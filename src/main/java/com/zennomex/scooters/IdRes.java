package com.zennomex.scooters;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdRes {
    public static final int scooter_rent_button_fab = com.zennomex.R.id.scooter_rent_button_fab;
    public static final int scooter_rent_button_tittle = com.zennomex.R.id.scooter_rent_button_tittle;
    public static final int view = com.zennomex.R.id.view;

    private IdRes() {
    }
}
