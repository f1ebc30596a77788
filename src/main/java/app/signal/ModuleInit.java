/*
 * ItemViewHolder that runs ByteInitializer.init once on class load; the constructor body is empty.
 */
package app.signal;

public final class ModuleInit implements ItemViewHolder {

    static {
        ByteInitializer.init(new byte[]{});
    }

    public ModuleInit(final Marker2 marker) {
    }
}
