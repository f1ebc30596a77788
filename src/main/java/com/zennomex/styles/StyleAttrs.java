package com.zennomex.styles;

/**
 * Resource ids under the names that the code uses (attr).
 */
public final class StyleAttrs {
    public static final int cm_body_style = com.zennomex.R.attr.cm_body_style;
    public static final int cm_caption_style = com.zennomex.R.attr.cm_caption_style;
    public static final int cm_header1_style = com.zennomex.R.attr.cm_header1_style;
    public static final int cm_header2_style = com.zennomex.R.attr.cm_header2_style;
    public static final int cm_header3_style = com.zennomex.R.attr.cm_header3_style;
    public static final int cm_header4_style = com.zennomex.R.attr.cm_header4_style;
    public static final int cm_large_subtitle_style = com.zennomex.R.attr.cm_large_subtitle_style;
    public static final int cm_subtitle_style = com.zennomex.R.attr.cm_subtitle_style;
    public static final int cm_subtitle_xl_style = com.zennomex.R.attr.cm_subtitle_xl_style;

    private StyleAttrs() {
    }
}
