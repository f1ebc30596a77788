package gr;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class CarIconResources {
    public static final int current = com.zennomex.R.drawable.current;

    private CarIconResources() {
    }
}
