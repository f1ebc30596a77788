package com.zennomex.scooters;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableRes {
    public static final int[] RentButton = com.zennomex.R.styleable.RentButton;
    public static final int RentButton_fabIcon = com.zennomex.R.styleable.RentButton_fabIcon;
    public static final int RentButton_isEnable = com.zennomex.R.styleable.RentButton_isEnable;
    public static final int RentButton_isLongClick = com.zennomex.R.styleable.RentButton_isLongClick;
    public static final int RentButton_longClickDuration = com.zennomex.R.styleable.RentButton_longClickDuration;
    public static final int RentButton_title = com.zennomex.R.styleable.RentButton_title;
    public static final int[] SquareQrView = com.zennomex.R.styleable.SquareQrView;
    public static final int SquareQrView_square_width_percent = com.zennomex.R.styleable.SquareQrView_square_width_percent;

    private StyleableRes() {
    }
}
