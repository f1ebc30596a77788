/*
 * Service provider constants with no attached codes or behavior.
 */
package app.taxi

enum class ServiceProvider {
    Gruzovichkof,
    GruzovichkofNew,
    Zennomex,
}
