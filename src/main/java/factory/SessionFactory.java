/*
 * Supplies a StateHolder from ScheduledOrdersModule with no inputs; the one shared factory
 * instance keeps no state, so each get() asks the module again.
 */
package factory;

import app.sheet.state.StateHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionFactory implements Factory<StateHolder> {
  @Override
  public StateHolder get() {
    return provideSession();
  }

  public static SessionFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StateHolder provideSession() {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(ScheduledOrdersModule.Companion.provideStateHolder());
  }

  private static final class InstanceHolder {
    static final SessionFactory INSTANCE = new SessionFactory();
  }
}
