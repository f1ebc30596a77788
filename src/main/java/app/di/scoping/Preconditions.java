/*
 * Static argument checks used when wiring dependencies. checkSet throws IllegalStateException
 * naming the expected class, while the other three methods throw NullPointerException and return
 * their argument unchanged, so a check can wrap an expression in place.
 */
package app.di.scoping;

public final class Preconditions {

  /** Checks if an instance has been set. */
  public static <T> void checkSet(T instance, Class<T> fieldClass) {
    if (instance == null) {
      // getCanonicalName gives the dotted source name, for example a nested class appears as
      // Outer.Inner in the message.
      throw new IllegalStateException(fieldClass.getCanonicalName() + " must be set");
    }
  }

  public static <T> T checkInstance(T instance) {
    // Throws NullPointerException when instance is null.
    instance.getClass();
    return instance;
  }

  public static <T> T checkNotNull(T instance, String message) {
    if (instance == null) {
      throw new NullPointerException(message);
    }
    return instance;
  }

  /**
   * Same check as checkNotNull but with a fixed message.
   */
  public static <T> T checkNotNullFromProvides(T instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return instance;
  }
}
