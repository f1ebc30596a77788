package app.device


import kotlin.math.abs
import kotlin.random.Random

/**
 * Genera la semilla de sesión a partir del descriptor del dispositivo y un hash de sesión,
 * y un código numérico de dispositivo a partir de un UUID.
 */
object SessionSeedGenerator {

    fun computeSessionSeed(sessionHash: String): Long {
        // Base: hash del descriptor del dispositivo (fabricante/modelo)
        val uuidPart = abs(DeviceInfo.deviceDescriptor.hashCode()).toLong()

        // Dígito en la posición 3 del sessionHash; 0 si no existe o no es un dígito
        val baseN = if (sessionHash.length > 3) sessionHash[3] else '0'
        // base is always 0..9, which bounds the shift below.
        val base = baseN.digitToIntOrNull() ?: 0

        // Desplazar la base y añadir un bit marcador más bits aleatorios
        var seed = (uuidPart shl base)
        // When base is 0, the seed is the unshifted hash with no marker.
        if (base > 0) {
            // The marker sets bit base-1. For example, base 5 ORs in 16 together with Random.nextBits(5).
            val marker = (1 shl (base - 1)) or Random.nextBits(base)
            seed = seed or marker.toLong()
        }
        return seed
    }

    /**
     * Genera un código numérico aleatorio ajustado con dígitos del UUID
     * @param deviceUUID UUID del dispositivo
     * @return Código numérico del dispositivo
     */
    fun generateDeviceCode(deviceUUID: String): String {
        val random = java.util.Random()
        // partB ranges over 23283064..237031427, so the shifted value makes the string about 17 to
        // 18 digits long.
        val partB = (23283064L + random.nextInt(214748364))
        // partA stays below 2^32, at most 424052811. The OR therefore never overlaps partB's bits.
        val partA = (209846272L + random.nextInt(214206540))
        var semilla = ((partB shl 32) or partA).toString()

        var temp1 = 0
        var temp2 = 0

        // Tercer y quinto dígito del UUID
        var contador = 0
        // With fewer than three or five digits in the UUID, the matching temp value stays 0.
        for (c in deviceUUID) {
            if (Character.isDigit(c)) {
                if (contador == 2) {
                    temp1 = Character.digit(c, 10)
                } else if (contador == 4) {
                    temp2 = Character.digit(c, 10)
                    break
                }
                contador++
            }
        }

        // A failure here leaves the unadjusted random number, with no error reported.
        runCatching {
            val chars = semilla.toCharArray()
            val digitA = chars[2].digitToInt()
            val digitB = chars[6].digitToInt()
            // Digit 3 becomes (digit 2 + the UUID's third digit) mod 10. For example, digit 2 = 7
            // and a UUID digit of 5 give 2.
            chars[3] = Character.forDigit((temp1 + digitA) % 10, 10)
            chars[7] = Character.forDigit((temp2 + digitB) % 10, 10)
            semilla = String(chars)
        }

        return semilla
    }
}
