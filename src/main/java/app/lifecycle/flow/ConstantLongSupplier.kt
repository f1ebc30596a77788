/*
 * Supplies one fixed Long, which every call of invoke returns unchanged.
 */
package app.lifecycle.flow

class ConstantLongSupplier(
    private val value: Long
) : Function0<Long> {
    override operator fun invoke(): Long = value
}
