package com.zennomex.resources.strings;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringRes {
    public static final int this_is_extra_cashback = com.zennomex.R.string.this_is_extra_cashback;
    public static final int you_have_extra_cashback = com.zennomex.R.string.you_have_extra_cashback;

    private StringRes() {
    }
}
