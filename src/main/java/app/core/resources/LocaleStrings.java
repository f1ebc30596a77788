package app.core.resources;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class LocaleStrings {
    public static final int supportedLanguage = com.zennomex.R.string.supported_language;

    private LocaleStrings() {
    }
}
