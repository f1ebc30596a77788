/*
 * Memoizes one delegate provider. The first get() locks, runs the delegate, publishes the value
 * through a volatile field and drops the delegate. Later calls take the lock-free fast path.
 */
package app.di.scoping;

import javax.inject.Provider;

/**
 * Wraps a delegate provider, calls its {@code get()} once and caches the returned value for all
 * later calls to {@link #get()}. The first initialization is synchronized on this instance.
 */
public final class ScopedProvider<T> implements Provider<T> {
  /**
   * The sentinel differs from every real value, null included, so a delegate that returns null is
   * cached too and not re-run.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Object cachedValue = UNINITIALIZED;
  private volatile Provider<T> delegate;

  private ScopedProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.checkInstance(delegate);
    // A provider that is already a ScopedProvider comes back unchanged, so wrapping twice never
    // stacks a second cache.
    return (delegate instanceof ScopedProvider) ? delegate : new ScopedProvider<T>(delegate);
  }

  /**
   * Java monitors are reentrant, so a delegate whose get() reaches this same provider can store a
   * value before the outer call finishes. That stored value must then be the very object the outer
   * call got; two distinct objects mean the dependency was built twice, and this throws.
   */
  private static Object resolveReentrant(Object currentCachedValue, Object resultOfReentrantCall) {
    if (currentCachedValue != UNINITIALIZED) {
      if (currentCachedValue != resultOfReentrantCall) {
        throw new IllegalStateException(
            "Scoped provider was invoked recursively returning "
                + "different results: "
                + currentCachedValue
                + " & "
                + resultOfReentrantCall
                + ". "
                + "This is likely due to a circular dependency.");
      }
      return resultOfReentrantCall;
    } else {
      return resultOfReentrantCall;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Double-checked locking.
    Object result = cachedValue;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // The value is re-read under the lock because another thread may have filled it between
        // the unlocked read and acquiring the lock.
        result = cachedValue;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          cachedValue = resolveReentrant(cachedValue, result);
          // The delegate is released so it can be collected. It is not read again once cachedValue
          // no longer holds the sentinel.
          delegate = null;
          return (T) result;
        }
      }
    }
    return (T) result;
  }
}
