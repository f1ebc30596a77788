/*
 * Holds exactly one of three certificate sources as a tagged value. A byte index (0 system, 1
 * file, 2 asset) is fixed together with the payload by the private constructor, which each public
 * constructor calls. The as- and is-properties and match all read that index to choose the cast,
 * so callers can branch without checking types.
 */
package ru.alneria.sdk

class Certificate {

    /** Системный */
    constructor(system: SystemCertificate): this(system, 0)

    /** При помощи пути */
    constructor(fromFile: CertificateFromFile): this(fromFile, 1)
    /**
     * Null unless the index is 1, so the cast never fails.
     */
    val asFromFile: CertificateFromFile?
        get() = if (index == 1.toByte()) value as CertificateFromFile else null
    val isFromFile: Boolean
        get() = index == 1.toByte()
    /** При помощи Asset */
    constructor(fromAsset: CertificateFromAsset): this(fromAsset, 2)
    val asFromAsset: CertificateFromAsset?
        get() = if (index == 2.toByte()) value as CertificateFromAsset else null
    val isFromAsset: Boolean
        get() = index == 2.toByte()
    val asSystem: SystemCertificate?
        get() = if (index == 0.toByte()) value as SystemCertificate else null
    val isSystem: Boolean
        get() = index == 0.toByte()

    /** Преобразовать `Certificate` */
    fun <T> match(system: (SystemCertificate) -> T, fromFile: (CertificateFromFile) -> T, fromAsset: (CertificateFromAsset) -> T): T {
        // Runs only the handler that matches the stored index and returns its result; the shown
        // constructors pass only 0, 1 or 2.
        return when (index) {
            0.toByte() -> system(value as SystemCertificate)
            1.toByte() -> fromFile(value as CertificateFromFile)
            2.toByte() -> fromAsset(value as CertificateFromAsset)
            else -> throw RuntimeException("Invalid variant index")
        }
    }

    /**
     * The index offsets the hash by variant: a file payload hashes to 31 plus its own hash, and an
     * asset payload to 62 plus it.
     */
    override fun hashCode(): Int = index * 31 + value.hashCode()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Certificate) return false
        return index == other.index && value == other.value
    }
    override fun toString(): String = "Certificate($value)"

    val value: Any
    private constructor(value: Any, index: Byte) {
        this.value = value
        this.index = index
    }
    companion object
    private val index: Byte
}
