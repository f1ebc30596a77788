package app.settings4

/**
 * The app-launch settings that the splash screen's view model is handed (SplashViewModel, bridefen
 * SplashViewModelFactory); AppSettingsStore implements it. The first commit calls no member of it.
 */
interface AppLaunchInteractor
