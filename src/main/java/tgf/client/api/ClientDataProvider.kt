package tgf.client.api

/**
 * The order being prepared, as the app graph hands it to the client API (DependencyModule's
 * providePreparingOrderAdapter); nothing reads a member of it yet.
 */
interface ClientDataProvider
