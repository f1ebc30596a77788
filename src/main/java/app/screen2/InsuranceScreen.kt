package app.screen2

/** Экран страхования */
object InsuranceScreen : Screen()
