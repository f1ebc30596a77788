package core

/**
 * The app graph's core contract: app.di.AppComponent extends it beside the feature dependency contracts.
 * It holds no provision of its own: every member the features read comes through those contracts.
 */
interface CoreComponent
