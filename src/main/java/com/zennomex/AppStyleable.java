/*
 * Re-exports six styleable arrays from the generated R class as static constants, and the private
 * constructor stops the holder from being instantiated.
 */
package com.zennomex;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class AppStyleable {
    /**
     * Each field refers to the same array object as R.styleable, so attribute indexes into it
     * follow R's order.
     */
    public static final int[] AddressWidget = com.zennomex.R.styleable.AddressWidget;
    public static final int[] BlurView = com.zennomex.R.styleable.BlurView;
    public static final int[] CodeEditText = com.zennomex.R.styleable.CodeEditText;
    public static final int[] PickerRecyclerView = com.zennomex.R.styleable.PickerRecyclerView;
    public static final int[] RecyclerViewPlaceHolder = com.zennomex.R.styleable.RecyclerViewPlaceHolder;
    public static final int[] VoiceInputButton = com.zennomex.R.styleable.VoiceInputButton;

    private AppStyleable() {
    }
}
