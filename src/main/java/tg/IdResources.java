package tg;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class IdResources {
    public static final int description = com.zennomex.R.id.description;
    public static final int title = com.zennomex.R.id.title;

    private IdResources() {
    }
}
