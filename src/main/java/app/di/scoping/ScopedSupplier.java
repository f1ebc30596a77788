package app.di.scoping;

/**
 * Subtype of javax.inject.Provider that adds no methods; InstanceSupplier implements it.
 */
public interface ScopedSupplier<T> extends javax.inject.Provider<T> {
}
