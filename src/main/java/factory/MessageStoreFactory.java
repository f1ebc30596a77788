/*
 * Supplies a MainControlsVisibilityController from ScheduledOrdersModule with no inputs; the
 * factory is a shared stateless singleton and calls the module on every get().
 */
package factory;

import app.main.controller.MainControlsVisibilityController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageStoreFactory implements Factory<MainControlsVisibilityController> {
  @Override
  public MainControlsVisibilityController get() {
    return provideMessageStore();
  }

  public static MessageStoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainControlsVisibilityController provideMessageStore() {
    // NullPointerException if the module yields null; the result is not stored.
    return Preconditions.checkNotNullFromProvides(ScheduledOrdersModule.Companion.provideMainControlsVisibilityController());
  }

  private static final class InstanceHolder {
    static final MessageStoreFactory INSTANCE = new MessageStoreFactory();
  }
}
