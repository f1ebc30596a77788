package app.di.scoping;

/**
 * Marker for suppliers whose value stays fixed.
 */
public interface ScopedSupplier<T> extends h10.a_2<T> {
}
