/*
 * Dagger factory for ReferralParser: get() builds a new parser on every call, while instance()
 * returns one shared factory, created when its holder class is first loaded.
 */
package app.promo.parse;

import dagger.internal.Factory;

public final class ModuleFactory implements Factory<ReferralParser> {

  @Override
  public ReferralParser get() {
    return create();
  }

  public static ModuleFactory instance() {
    return InstanceHolder.instance;
  }

  public static ReferralParser create() {
    return new ReferralParser();
  }

  private static final class InstanceHolder {
    static final ModuleFactory instance = new ModuleFactory();
  }
}
