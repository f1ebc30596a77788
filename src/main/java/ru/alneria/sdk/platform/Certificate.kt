/*
 * Holds one of three certificate sources (system, file, asset), with a byte index marking the
 * variant. Only the three public constructors set that index, so the stored value always has the
 * type the index names. Callers test the variant with the is-properties, take it out with the
 * as-properties, or pass a handler for each variant to match.
 */
package ru.alneria.sdk.platform

//! Сертификат
class Certificate private constructor(
        private val value: Any?,
        private val index: Byte
) {
    /**
     * Index 0 is a system certificate, 1 one from a file and 2 one from an asset.
     */
    constructor(system: SystemCertificate) : this(value = system, index = 0)
    constructor(fromFile: CertificateFromFile) : this(value = fromFile, index = 1)
    constructor(fromAsset: CertificateFromAsset) : this(value = fromAsset, index = 2)

    //! Проверка варианта
    val isSystem: Boolean get() = index == 0.toByte()
    val isFromFile: Boolean get() = index == 1.toByte()
    val isFromAsset: Boolean get() = index == 2.toByte()

    //! Приведение к вариантам
    val asSystem: SystemCertificate? get() = if (index == 0.toByte()) value as SystemCertificate else null
    /**
     * Returns null instead of throwing when another variant is held.
     */
    val asFromFile: CertificateFromFile? get() = if (index == 1.toByte()) value as CertificateFromFile else null
    val asFromAsset: CertificateFromAsset? get() = if (index == 2.toByte()) value as CertificateFromAsset else null

    //! Сворачивание
    fun <T> match(
            system: (SystemCertificate) -> T,
            fromFile: (CertificateFromFile) -> T,
            fromAsset: (CertificateFromAsset) -> T
    ): T = when (index) {
        // Only the lambda for the held variant runs; the else branch cannot be reached through the
        // public constructors.
        0.toByte() -> system(value as SystemCertificate)
        1.toByte() -> fromFile(value as CertificateFromFile)
        2.toByte() -> fromAsset(value as CertificateFromAsset)
        else -> throw RuntimeException("Invalid variant index")
    }

    /**
     * Two certificates are equal only when they hold the same variant with equal values; file and
     * asset values compare by path.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Certificate) return false
        return index == other.index &&
                value == other.value
    }

    override fun toString(): String {
        return "Certificate(${value})"
    }

    override fun hashCode(): Int {
        // A system certificate whose value hashes to h gives 31 * 0 + h = h, while an asset
        // certificate gives 62 + h.
        return 31 * index + (value?.hashCode() ?: 0)
    }

    companion object
}
