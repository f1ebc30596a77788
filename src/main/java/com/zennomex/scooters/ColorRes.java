package com.zennomex.scooters;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorRes {
    public static final int component_red = com.zennomex.R.color.component_red;

    private ColorRes() {
    }
}
