/*
 * Gathers small encoding helpers behind one object: Base64 and hex codecs, MD5 hashing, URL
 * escaping, zlib compression, a key-driven byte shuffle, and encrypt and decrypt calls passed to
 * AesCipher. The nested objects keep no state between calls, so their methods can be called in any
 * order. md5Hex chains three steps: UTF-8 encoding, then the MD5 digest, then lowercase hex.
 */
package app.crypto

import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater

object CryptoFacade {
    fun encodeBase64(str: String): String = Base64Codec.encodeString2(str)

    fun decodeBase64(str: String): String = Base64Codec.decodeString2(str)

    /**
     * Both methods return null instead of throwing when AesCipher fails.
     */
    fun encrypt(key: String, str: String) = AesCipher.encryptString(key, str)

    fun decrypt(key: String, str: String) = AesCipher.decryptString(key, str)

    object Base64Codec {
        fun encodeString2(text: String): String =
            Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        fun decodeString2(text: String): String =
            decodeBytes(text).toString(Charsets.UTF_8)

        fun encodeBytes(data: ByteArray): String =
            Base64.encodeToString(data, Base64.NO_WRAP)

        fun decodeBytes(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

        fun escape(text: String): String = encodeString2(text)

        fun unescape(text: String): String = decodeString2(text)

        fun toBytes(text: String): ByteArray = decodeBytes(text)
    }

    object HexCodec {
        private val LOWER_HEX_DIGITS =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        private val UPPER_HEX_DIGITS =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        private val MD5_DIGEST = "MD5"
        private val SHA256_DIGEST = "SHA-256"
        private val SHA1_DIGEST = "SHA-1"

        // Two output chars per byte: high nibble first, then low nibble.
        fun encodeHex(data: ByteArray, toDigits: CharArray): CharArray {
            val length = data.size
            val out = CharArray(length shl 1)
            var i = 0
            var j = 0
            while (i < length) {
                // Masking with 0xF0 before the unsigned shift drops the sign-extended bits of
                // negative bytes. For 0xA7 (-89) the mask gives 0xA0 and the shift gives 10, so
                // 'a'; the next line gives 7, so the output is "a7".
                out[j++] = toDigits[(0xF0 and data[i].toInt()).ushr(4)]
                out[j++] = toDigits[0x0F and data[i].toInt()]
                i++
            }
            return out
        }

        /**
         * An unknown algorithm name comes out as an IllegalArgumentException that wraps the
         * NoSuchAlgorithmException.
         */
        fun getDigest(algorithm: String): MessageDigest {
            try {
                return MessageDigest.getInstance(algorithm)
            } catch (e: NoSuchAlgorithmException) {
                throw IllegalArgumentException(e)
            }
        }

        fun toHex(data: ByteArray, toLowerCase: Boolean = true) = encodeHex(
            data,
            if (toLowerCase) LOWER_HEX_DIGITS else UPPER_HEX_DIGITS,
        )

        fun md5Digest(data: ByteArray): ByteArray = getDigest(MD5_DIGEST).digest(data)

        /**
         * The 16-byte digest becomes 32 lowercase hex characters, because toHex defaults to the
         * lower digit table.
         */
        fun md5Hex(text: String): String =
            String(toHex(md5Digest(Utf8Encoder.encode2(text))))
    }

    private object Utf8Encoder {
        fun encode2(text: String): ByteArray = try {
            text.toByteArray(Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            text.toByteArray(Charsets.UTF_8)
        }
    }

    object UrlCodec {
        /**
         * Empty input returns an empty string at once; Uri.encode reads its second argument as the
         * set of characters to leave unescaped.
         */
        fun urlEncode(s: String): String =
            if (s.isEmpty()) "" else Uri.encode(s, "UTF-8")

        fun urlDecode(s: String): String =
            if (s.isEmpty()) s else Uri.decode(s)

        fun escape(s: String): String = urlEncode(s)

        fun unescape(s: String): String = urlDecode(s)
    }

    object Compressor {
        fun compress(input: String): ByteArray {
            val data = input.toByteArray(Charsets.UTF_8)
            val deflater = Deflater()
            deflater.setInput(data)

            val byteArray = ByteArrayOutputStream(data.size)
            // finish() must come before the loop, or finished() never turns true and the loop
            // never ends; output is drained 1024 bytes at a time.
            deflater.finish()
            val buffer = ByteArray(1024)
            while (!deflater.finished()) {
                val count = deflater.deflate(buffer)
                byteArray.write(buffer, 0, count)
            }
            deflater.end()
            byteArray.close()

            return byteArray.toByteArray()
        }

        @Throws(IOException::class, DataFormatException::class)
        fun decompress(data: ByteArray): String? {
            val inflater = Inflater()
            inflater.setInput(data)

            val byteArray = ByteArrayOutputStream(data.size)
            val buffer = ByteArray(1024)
            try {
                while (!inflater.finished()) {
                    val count = inflater.inflate(buffer)
                    // A zero-byte inflate while more input or a dictionary is needed means the
                    // data is truncated or needs a preset dictionary; throwing here stops the loop
                    // from spinning forever.
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw DataFormatException("Incomplete compressed data")
                    }
                    byteArray.write(buffer, 0, count)
                }
            } finally {
                // This runs even when inflate throws, so native memory is freed on bad input as
                // well.
                inflater.end()
            }
            byteArray.close()

            return try {
                byteArray.toString("UTF-8")
            } catch (ignored: UnsupportedEncodingException) {
                null
            }
        }
    }

    object KeySwapper {
        /**
         * Sums the character codes: "ab" gives 97 + 98 = 195, and an empty key gives 0.
         */
        private fun keyChecksum(key: String): Long {
            var result: Long = 0

            for (i in key.indices) {
                result += key[i].code
            }

            return result
        }

        // Walks the array from the end and swaps each byte with the one a key-derived digit further on.
        fun swapBytesByKey(key: String, encoded: ByteArray) {
            val keyChecksum = keyChecksum(key)
            val chars = keyChecksum.toString().toCharArray()
            val size = chars.size
            val encodedLength = encoded.size

            val encodedLast = encodedLength - 1
            // The decimal digits of the checksum are the swap offsets, cycled by index. For key
            // "ab" (digits 1, 9, 5) and 5 bytes: index 4 uses 9, and position 13 is out of range,
            // so no swap; index 3 uses 1 and swaps bytes 3 and 4; indexes 2 and 1 skip; index 0
            // uses 1 and swaps bytes 0 and 1. An empty array skips the loop. An empty key gives
            // offset 0, so each byte swaps with itself. The array is changed in place.
            for (i in 0..encodedLast) {
                val index = encodedLength - i - 1
                val position = index + (("" + chars[index % size]).toInt())
                if (position < encodedLength) {
                    val b = encoded[index]
                    encoded[index] = encoded[position]
                    encoded[position] = b
                }
                if (i == encodedLast) {
                    break
                }
            }
        }
    }
}
