// Stand-in for the push SDK's resource holder (notify.lib.core, not served by Maven Central): its view attributes under the names its
// views use.
package notify.lib.core;

public final class Styleables {
    public static final int[] FrameLayoutWithSizeLimit = com.zennomex.R.styleable.FrameLayoutWithSizeLimit;
    public static final int FrameLayoutWithSizeLimit_maxHeightPercent = com.zennomex.R.styleable.FrameLayoutWithSizeLimit_maxHeightPercent;
}
