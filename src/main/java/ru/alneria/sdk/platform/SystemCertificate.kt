/*
 * Stateless marker type: every instance equals every other, and all share one hash taken from the
 * class object.
 */
package ru.alneria.sdk.platform

class SystemCertificate {
    override fun equals(other: Any?): Boolean {
        return other is SystemCertificate
    }

    override fun hashCode(): Int {
        return SystemCertificate::class.java.hashCode()
    }

    override fun toString(): String {
        return "SystemCertificate()"
    }

    companion object {
    }
}
