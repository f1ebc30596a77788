package com.zennomex;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class AppResourceIds {
    public static final int[] Styleable = com.zennomex.R.styleable.Styleable;

    private AppResourceIds() {
    }
}
