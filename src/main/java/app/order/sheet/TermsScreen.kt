package app.order.sheet

/**
 * [Screen] соглашения об оказании услуг
 */
object TermsScreen : Screen()
