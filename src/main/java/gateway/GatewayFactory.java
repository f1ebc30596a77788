/*
 * Dagger factory for FileDownloader built from a TaggedLogger. get() resolves the logger and calls
 * createLoggerInterceptor on the held NetworkModule.
 */
package gateway;

import app.download.FileDownloader;
import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GatewayFactory implements Factory<FileDownloader> {
  private final NetworkModule module;

  private final Provider<TaggedLogger> configProvider;

  private GatewayFactory(NetworkModule module, Provider<TaggedLogger> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public FileDownloader get() {
    return provideInstance(module, configProvider.get());
  }

  public static GatewayFactory create(NetworkModule module,
      Provider<TaggedLogger> configProvider) {
    return new GatewayFactory(module, configProvider);
  }

  public static FileDownloader provideInstance(NetworkModule module, TaggedLogger taggedLogger) {
    // The module method's result is returned as a FileDownloader. A null from it throws
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.createLoggerInterceptor(taggedLogger));
  }
}
