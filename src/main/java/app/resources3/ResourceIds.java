/*
 * Holds one int id that a static block assigns, so it is not a compile-time constant.
 */
package app.resources3;

public final class ResourceIds {

    public static final int resourceId;
    static {
        resourceId = 2131100603;
    }

}
