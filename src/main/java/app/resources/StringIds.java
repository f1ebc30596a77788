/*
 * Exposes four string resource ids as int constants: two fixed in the static initializer, two
 * taken from R.string.
 */
package app.resources;

public final class StringIds {
    public static final int STRING_7F1300EF;
    public static final int STRING_7F1303CF;
    public static final int db_exist = com.zennomex.R.string.db_exist;
    public static final int app_name = com.zennomex.R.string.app_name;

    static {
        STRING_7F1300EF = 2131951855;
        STRING_7F1303CF = 2131952591;
    }
}
