package com.zennomex.resources.loyaltyprogram;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableIds {
    public static final int[] PercentageRollingCounter = com.zennomex.R.styleable.PercentageRollingCounter;
    public static final int PercentageRollingCounter_text_color = com.zennomex.R.styleable.PercentageRollingCounter_text_color;
    public static final int PercentageRollingCounter_text_style = com.zennomex.R.styleable.PercentageRollingCounter_text_style;

    private StyleableIds() {
    }
}
