/*
 * Makes a new ColorParser on each get(), since the parser needs no inputs.
 */
package app.core3;

public final class DefaultsFactory implements dagger.internal.Factory<ColorParser> {
  @Override
  public ColorParser get() {
    return newInstance();
  }

  public static DefaultsFactory create() {
    return Holder.INSTANCE;
  }

  public static ColorParser newInstance() {
    return new ColorParser();
  }

  /**
   * Initialized on the first create() call, after which create() always returns this one factory.
   */
  private static final class Holder {
    static final DefaultsFactory INSTANCE = new DefaultsFactory();
  }
}
