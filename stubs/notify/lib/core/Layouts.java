// Stand-in for the push SDK's resource holder (notify.lib.core, not served by Maven Central): its layouts under the names its views use.
package notify.lib.core;

public final class Layouts {
    public static final int view_progressbar_with_delay = com.zennomex.R.layout.view_progressbar_with_delay;
}
