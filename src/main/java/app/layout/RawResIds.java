package app.layout;

/**
 * Resource ids under the names that the code uses (raw).
 */
public final class RawResIds {
    public static final int animation = com.zennomex.R.raw.animation;

    private RawResIds() {
    }
}
