package app.screen2

/** Экран условий */
object TermsScreen : Screen()
