package app.injection4

/**
 * An injector that AppComponent hands out (AppComponentHolder caches it by this type); no screen calls a member of
 * it yet.
 */
interface PqFragmentInjector
