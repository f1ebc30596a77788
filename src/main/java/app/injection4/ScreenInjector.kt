package app.injection4

/**
 * The cache key of an injector that AppComponentHolder.clearScreenInjector drops; no screen calls a member of it yet.
 */
interface ScreenInjector
