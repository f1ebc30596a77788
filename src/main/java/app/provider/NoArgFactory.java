/*
 * One factory is shared through a lazily loaded holder class, but each get() still builds a new
 * SignalRelay.
 */
package app.provider;

import dagger.internal.Factory;

public final class NoArgFactory implements Factory<SignalRelay> {
  private static final class InstanceHolder {
    static final NoArgFactory INSTANCE = new NoArgFactory();
  }

  public static NoArgFactory instance() {
    return InstanceHolder.INSTANCE;
  }

  public static SignalRelay newComponent() {
    return new SignalRelay();
  }

  @Override
  public SignalRelay get() {
    return newComponent();
  }
}
