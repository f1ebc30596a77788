/*
 * Holds four fixed literal ids and four string-array ids taken from the generated R class. The
 * literals run 0x7f030004, 0x7f030005 and 0x7f030006, then jump to 0x7f03000d, seven above the
 * third. The array fields read their values from R and do not fix them here.
 */
package app.res;

public final class ResourceIds {
    public static final int firstId = 0x7f030004;

    public static final int secondId = 0x7f030005;

    public static final int thirdId = 0x7f030006;

    public static final int fourthId = 0x7f03000d;

    /**
     * Named string arrays: each points at its resource in the generated table.
     */
    public static final int ratingReasonsBad = com.zennomex.R.array.rating_reasons_bad;
    public static final int ratingReasonsExcellent = com.zennomex.R.array.rating_reasons_excellent;
    public static final int ratingReasonsGood = com.zennomex.R.array.rating_reasons_good;
    public static final int ratingTexts = com.zennomex.R.array.rating_texts;
}
