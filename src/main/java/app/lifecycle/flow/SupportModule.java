/*
 * Empty final class that AppComponents passes to its support-context and page-store factories.
 */
package app.lifecycle.flow;

public final class SupportModule {
}
