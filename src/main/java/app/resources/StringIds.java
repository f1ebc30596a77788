package app.resources;

public final class StringIds {
    public static final int STRING_7F1300EF;
    public static final int STRING_7F1303CF;

    static {
        STRING_7F1300EF = 2131951855;
        STRING_7F1303CF = 2131952591;
    }
}
