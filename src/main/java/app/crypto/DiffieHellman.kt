/*
 * Holds one side of a Diffie-Hellman exchange with generator 5: the public key is 5^secret mod
 * modulus, and computeSharedSecret returns B^secret mod modulus as a decimal string. Modulus and
 * secret stay fixed once created, so the shared values match only if the peer uses this instance's
 * modulus and generator.
 */
package app.crypto

import java.math.BigInteger
import java.security.SecureRandom

class DiffieHellman {
    private val generator = BigInteger("5")
    private var modulus: BigInteger? = null
    private var secret: BigInteger? = null

    fun getPublicKey(): BigInteger = generator.modPow(getSecret(), getModulus())

    fun computeSharedSecret(B: BigInteger): String = B.modPow(getSecret(), getModulus()).toString()

    // Lazily created random 512-bit prime.
    fun getSecret(): BigInteger {
        if (secret == null) {
            secret = BigInteger.probablePrime(512, SecureRandom())
        }
        return secret!!
    }

    fun getGenerator(): BigInteger = generator

    // Lazily created random 2048-bit prime.
    fun getModulus(): BigInteger {
        if (modulus == null) {
            modulus = BigInteger.probablePrime(2048, SecureRandom())
        }
        return modulus!!
    }
}
