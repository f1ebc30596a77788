/*
 * Holds three Android string resource ids from R as int constants.
 */
package app.resids;

public final class StringIds {
    public final static int titleString = R.string.title_string;
    public final static int messageString = R.string.message_string;
    public final static int errorString = R.string.error_string;
}
