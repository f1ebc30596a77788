package cache2;

/** Wraps a value of a particular type. */
public interface Resource<T> {
  /** Returns the {@link Class} of the wrapped resource. */
  Class<T> getResourceClass();

  /** Returns the wrapped resource. */
  T get();

  /** Returns the size of the wrapped resource. */
  int getSize();

  /** Recycles the wrapped resource. */
  void recycle();
}
