package coreclient

/**
 * The client core that the app graph takes as a component dependency (AppComponent.AppComponentFactory.create);
 * settings.SettingsHolder hands it over. The graph reads no provision from it yet.
 */
interface CoreClientComponent
