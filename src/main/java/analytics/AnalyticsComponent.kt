package analytics

/**
 * The analytics component that the app graph takes as a component dependency (AppComponent.AppComponentFactory.create):
 * it provides the AnalyticsService that the application, the messaging processor and the sign-in screens
 * inject, and that no module of the graph builds. auth.AuthHolder hands it over.
 */
interface AnalyticsComponent {
    fun analyticsService(): AnalyticsService
}
