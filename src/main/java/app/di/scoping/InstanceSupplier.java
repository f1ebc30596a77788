package app.di.scoping;

/**
 * Supplier that always returns the instance it was created with.
 */
public final class InstanceSupplier<T> implements ScopedSupplier<T> {

  /**
   * Built with null, bypassing of(); of() itself rejects null.
   */
  private static final InstanceSupplier<Object> NULL_INSTANCE =
      new InstanceSupplier<>(null);

  private final T instance;

  private InstanceSupplier(T instance) {
    this.instance = instance;
  }

  /**
   * Wraps instance in {@link InstanceSupplier}.
   *
   * @param instance instance to be wrapped, cannot be null
   */
  public static <T> ScopedSupplier<T> of(T instance) {
    // Null is rejected, so get() never returns null for instances made here.
    Preconditions.checkNotNull(instance, "instance cannot be null");
    return new InstanceSupplier<>(instance);
  }

  @Override
  public T get() {
    return instance;
  }
}
