package app.resources;

public final class LayoutIds {
    public static final int LAYOUT_7F0D00C3;
    public static final int LAYOUT_7F0D00C4;

    static {
        LAYOUT_7F0D00C3 = 2131558595;
        LAYOUT_7F0D00C4 = 2131558596;
    }
}
