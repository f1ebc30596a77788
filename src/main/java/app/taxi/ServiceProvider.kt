package app.taxi

/**
 * The order of constants fixes their ordinal values.
 */
internal enum class ServiceProvider {
    Gruzovichkof,
    GruzovichkofNew,
    Zennomex,
}
