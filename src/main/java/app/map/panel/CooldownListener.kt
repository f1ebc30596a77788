package app.map.panel

/**
 * Told when a cooldown spinner starts and when it has run out.
 */
interface CooldownListener {
    fun onCooldownStarted()

    fun onCooldownEnded()
}
